/*
 * Fetches the promotion list on a background thread and keeps it in the shared static promoteItems
 * vector. init POSTs a one-byte list request, then reads a status int, a one-byte count and that
 * many PromoteItem records. It drops records whose image names resolve outside the data directory,
 * starts a download thread for each missing icon or thumbnail, and hands one item's paths to the
 * main activity for an advert. It then writes the accepted records to a cache file. initFinished
 * turns true when the list thread ends, whether or not the request succeeded, and image downloads
 * may still be running then.
 */
package game.skee;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class PromoteLoader {
	
	
	/**
	 * Set only at the end of init's worker thread. Callers can poll it, but it does not cover the
	 * image download threads.
	 */
	public static boolean initFinished = false;
	
	public static PromoteItem ownItem;
	
	/**
	 * Shared between init's threads and its readers. Vector synchronizes each single call, but a
	 * reader iterating during init can see a partly filled list.
	 */
	public static Vector<PromoteItem> promoteItems = new Vector<PromoteItem>(); 
	
	public static Context context;
	
	public static boolean freeApp = true;
	
	public static boolean showUpgrade = true;

	
		
	/**
	 * 初始化推广组件：在后台线程发送HTTP请求，读取推广列表，
	 * 下载缺少的图标和缩略图，并把列表缓存到本地文件
	 */
	public static final void init(){
		
		final boolean dialogMode = false;
		
		// Network and file work run off the calling thread, so init returns at once.
		new Thread(new Runnable() {
			
			public void run() {
				
				// Emptied first, so a failed request leaves no entries from an earlier run.
				promoteItems.clear();
				
				HttpURLConnection conn = null;
				try {

					// All images and the cache live under this fixed directory, and
					// isInsideDataDir checks names against the same path.
					File dataDir = new File("/sdcard/Android/data/game.run/");
					if(!dataDir.exists()){
						// 创建数据文件夹
						dataDir.mkdirs();
					}
					
				
					// Only the first entry is contacted. It is also the host for every icon and
					// thumbnail request.
					String serverList[] = {"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet",
										"http://promo-server.example/promote/greet"};
								
					final String host = serverList[0];
							
					URL url = new URL(host);
					System.out.println("visit " + host);
					conn = (HttpURLConnection) url.openConnection();
					
					// The request body is one action byte. The response begins with a status int,
					// which is compared against the NET_TAG codes.
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					System.out.println("======ConnectionNet===");
					
					DataOutputStream dou = new DataOutputStream(conn.getOutputStream());
					 dou.writeByte(NET_TAG.ACTION_LIST_LATEST);
				     dou.flush();
					 dou.close();
					
					DataInputStream din = new DataInputStream(conn.getInputStream());
					System.out.println("======ChackNetBegin===");
					
					

					int result = din.readInt();
					switch (result) {
					case NET_TAG.SUCCESS:{
						System.out.println("============================================已经连接到服务器=======");
						
						promoteItems.clear();
						
				
						// The count is a single signed byte, so a server value above 127 reads as
						// negative and the loop runs zero times.
						int sum = din.readByte();
						
						System.out.println("=============sum= " + sum );

						
						// vec collects the accepted items for the cache file, and promoteItems
						// receives the same objects.
						Vector<PromoteItem> vec = new Vector<PromoteItem>();
						
						for (int i = 0; i < sum; i++) {
							
							System.out.println("======================开始循环=======");
							
							final PromoteItem item = new PromoteItem();
							
							item.readPreview(din);
							
							item.print(); 
							
							// Canonical paths resolve '..' segments, so a name like '../x.png'
							// maps outside the data directory. The whole record is then skipped
							// before any file is touched.
							if(!isInsideDataDir(new File("/sdcard/Android/data/game.run/" + item.iconName))
									|| !isInsideDataDir(new File("/sdcard/Android/data/game.run/" + item.thumbName))){
								System.out.println("skip item with invalid file name");
								continue;
							}
							
							vec.add(item);
						
							// The File is built from the bare name before iconName gets its
							// directory prefix below, so the download thread writes to the
							// intended file.
							final File iconPNG = new File("/sdcard/Android/data/game.run/" + item.iconName);
							if(!iconPNG.exists()){
							
								System.out.println("======================开始从服务器下载iconPNG=======");
								
								// The download runs on its own thread. The item therefore enters
								// the list with iconBitmap still null, and gets it assigned later
								// only if the transfer and decode succeed.
								new Thread(new Runnable() {
									
									public void run() {
										
										try {
											
											URL url = new URL(host);
											System.out.println("visit " + host);
											HttpURLConnection conn = (HttpURLConnection) url.openConnection();
											
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
					
											DataOutputStream dou = new DataOutputStream(conn.getOutputStream());
											
											dou.writeByte(NET_TAG.ACTION_GET_ICON);
											// The server identifies the image by the item's name,
											// not by its file name.
											dou.writeUTF(item.name);
								            dou.flush();
											dou.close();
											
											DataInputStream din = new DataInputStream(conn.getInputStream());
											int result = din.readInt();
											switch (result) {
											case NET_TAG.SUCCESS:{
												
												//success
												
												//read icon
												int fileSize = din.readInt();
												
												byte[] iconData = new byte[fileSize];
												
												din.readFully(iconData);
												din.close();
												
												FileOutputStream fou = new FileOutputStream(iconPNG);
												try {
													fou.write(iconData);
												} finally {
													fou.close();
												}

												
								                // decodeFile returns null if the saved bytes are not
								                // a decodable image.
								                item.iconBitmap = BitmapFactory.decodeFile(iconPNG.getPath());
												break;
											}
												
											case NET_TAG.FAIL_ERROR:
												// fail
												
												System.out.println("get icon fail");
												break;

											default:
												break;
											}
											
											conn.disconnect();
											
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}else{
								
								// bitmap
								item.iconBitmap = BitmapFactory.decodeFile("/sdcard/Android/data/game.run/" + item.iconName);
								
							}
							
							// Same flow as the icon: a missing thumbnail is fetched by item name
							// on another thread, and an existing one is decoded here.
							final File thumbPNG = new File("/sdcard/Android/data/game.run/" + item.thumbName);
							if(!thumbPNG.exists()){
								
								new Thread(new Runnable() {
									
									public void run() {
										
										try {
											URL url = new URL(host);
											System.out.println("visit " + host);
											HttpURLConnection conn = (HttpURLConnection) url.openConnection();
											
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
					
											DataOutputStream dou = new DataOutputStream(conn.getOutputStream());
											
											dou.writeByte(NET_TAG.ACTION_GET_THUMB);
											dou.writeUTF(item.name);
								            dou.flush();
											dou.close();
											
											DataInputStream din = new DataInputStream(conn.getInputStream());
											int result = din.readInt();
											switch (result) {
											case NET_TAG.SUCCESS:{
												
												//success
												
												//read thumb
												int fileSize = din.readInt();
												
												byte[] thumbData = new byte[fileSize];
												
												din.readFully(thumbData);
												din.close();
												
												FileOutputStream fou = new FileOutputStream(thumbPNG);
												try {
													fou.write(thumbData);
												} finally {
													fou.close();
												}

												
								                item.thumbBitmap = BitmapFactory.decodeFile(thumbPNG.getPath());
												break;
											}
												
											case NET_TAG.FAIL_ERROR:
												// fail
												
												System.out.println("get thumb fail");
												break;

											default:
												break;
											}
											
											conn.disconnect();
											
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								}).start();
							}else{
								
								// bitmap
								item.thumbBitmap = BitmapFactory.decodeFile("/sdcard/Android/data/game.run/" + item.thumbName);
								
							}
							
							
							// The names become absolute paths only after the File objects above
							// were made. Because vec holds these same objects, the cache written
							// below records the absolute paths.
							item.iconName =  "/sdcard/Android/data/game.run/" + item.iconName;
							item.thumbName =  "/sdcard/Android/data/game.run/" + item.thumbName;
							
							promoteItems.add(item);
							
							
							System.out.println("======NativeInitAd===");
							
							
							// Promoted and NORMAL types differ only in what is logged.
							if(item.type!=PromoteItem.NORMAL){

								System.out.println("============================================抓取列表完成1个,符合推广条件" + item.type + "=======");

							}else{
								System.out.println("============================================抓取列表完成1个=======");
								
							}
								
								
						}
						
						// Picks the advert item. [skee, A] uses A, [A, B] uses A, and a list whose
						// only item is skee triggers no call.
						if(promoteItems.size() > 1 && promoteItems.elementAt(0).name.equals("skee"))
							MyActivity.mainActivity.InitOoOAd(promoteItems.elementAt(1).iconName, promoteItems.elementAt(1).thumbName, promoteItems.elementAt(1).url);
						else if(promoteItems.size() > 0 && !promoteItems.elementAt(0).name.equals("skee"))
						{
							System.out.println("==============SendAdMSG!!!!!!=======");
							
							MyActivity.mainActivity.InitOoOAd(promoteItems.elementAt(0).iconName, promoteItems.elementAt(0).thumbName, promoteItems.elementAt(0).url);
						}
						
						
						
						// dialogMode is the constant false, so the cache is always written after a
						// list completes successfully.
						if(!dialogMode){
							
							// 本地文件
							File f = new File("/sdcard/Android/data/game.run/cache");
							
							if(!f.exists()){
								f.createNewFile();
							}							
							
							// Opening the stream truncates any earlier cache, so the file holds
							// only this response's accepted items.
							DataOutputStream dou2 = new DataOutputStream(new FileOutputStream(f));
							
							try {
								// Cache layout: an int count (unlike the server's single count
								// byte), then writePreview records, so readInt and readPreview
								// read it back.
								dou2.writeInt(vec.size());
								
								for (int i = 0; i < vec.size(); i++) {
									
									vec.get(i).writePreview(dou2);
									
								}
									
							} finally {
								dou2.close();
							}
							
						}
						
					
						break;
					}
																			
					// A failure status leaves promoteItems empty, since it was cleared before the
					// request.
					case NET_TAG.FAIL_ERROR:
						System.out.println("list fail");
						break;

					default:
						break;
					}
					
				} catch (Exception e) {
					
					// An exception partway through the item loop ends the list. Items added before
					// it stay in promoteItems, and the advert call and cache write are skipped.
					System.out.println("============================================无法连接到服务器=======");
					e.printStackTrace();
					
				} finally {
					if(conn != null)
						conn.disconnect();
				}

				// Reached after success, a failure status or a caught exception, so the flag marks
				// the list attempt as over, not as successful.
				PromoteLoader.initFinished = true;
				
				
			}
		}).start();
		
	}
	
	
	/**
	 * The separator appended to the base stops a sibling such as game.runX from passing the prefix
	 * test. getCanonicalPath can throw IOException, which reaches init's catch and ends the list.
	 */
	private static boolean isInsideDataDir(File f) throws java.io.IOException {
		String base = new File("/sdcard/Android/data/game.run/").getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(base);
	}
	
	
	/**
	 * Exchange sort into ascending viewPosition: each pair (j, k>j) is swapped when the earlier
	 * value is larger. For example, 3,1,2 becomes 1,3,2 at j=0, then 1,2,3 at j=1. The vector is
	 * not locked across the loops, so changes from init can interleave with it.
	 */
	protected static void swap() {
		
		PromoteItem rec1;
		PromoteItem rec2;
        for (int j = 0; j < promoteItems.size(); j++) {
            for (int k = j + 1; k < promoteItems.size(); k++) {
            	rec1 = promoteItems.get(j);
            	rec2 = promoteItems.get(k);          
                
            	if (rec1.viewPosition > rec2.viewPosition) {
            		promoteItems.set(j, rec2);
            		promoteItems.set(k, rec1);
                }
                
            }
        }
		
	}

}
