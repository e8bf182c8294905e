/*
 * Holds one promotion entry (a game or advert with its texts, download address, image file names,
 * price, reward and ordering counter) and moves it through three channels:
 * DataOutputStream/DataInputStream streams, Android Parcels and console output. Each channel
 * writes and reads the same thirteen fields in the same order, name through versionNo, so a record
 * can only be read back by a reader using that order. id, the two Bitmaps and the Notification are
 * never written, so they come back at their defaults after any round trip.
 */
package game.skee;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PromoteItem implements Parcelable{

	/**
	 * Values for type. The shown loader tests only against NORMAL, and logs any other value as
	 * meeting the promotion condition.
	 */
	public static final int NORMAL = 0;
	public static final int NOTIFICATION_BAR_PROMOTE_FREE = 1;
	public static final int FEATURE_PROMOTE_FREE = 2;
	public static final int NOTIFICATION_AND_FEATURE_FREE = 3;
	public static final int NOTIFICATION_BAR_PROMOTE_ALL = 4;
	public static final int FEATURE_PROMOTE_ALL = 5;
	public static final int NOTIFICATION_AND_FEATURE_ALL = 6;
	
	public int id;

	public String name;		// 游戏名或者广告名
	public String descript0;	// 第一句描述
	public String descript1; // 第二句描述
	public String url;		// 下载地址	
	public String iconName;	// 图标名称
	public String thumbName; // 缩略图名称
	public String price;		// 价格
	public int rewardpts;	// 积分奖励
	public long uploadTime;	// 上传时间

	public int gameID;
	public int versionNo;	// 编号
	public int type;			// 类型
	
	
	/**
	 * Ordering key: addView raises it by one, and PromoteLoader.swap sorts items into ascending
	 * order by it.
	 */
	public int viewPosition;	// 出现次数，用于排序
	/**
	 * The bitmaps are filled by PromoteLoader from the files named by iconName and thumbName,
	 * possibly later from a download thread. None of these three fields is serialized.
	 */
	public Bitmap iconBitmap;
	public Bitmap thumbBitmap;
	public Notification notification;
	
	
	/**
	 * Leaves every field at its default. The Parcel creator and stream readers use it before read,
	 * readPreview or field assignment fill the item.
	 */
	public PromoteItem() {
		
	}
	
	/**
	 * The priority argument is stored in gameID and viewTime in viewPosition, so the parameter
	 * names differ from the fields they fill.
	 */
	public PromoteItem(String name, String descript0,
			String descript1, String url,
			String iconPNGName, String thumbPNGName,
			String price, int rewardpts, long uploadTime, int type,
			int priority, int viewTime, int versionNo) {

		this.name = name;
		this.descript0 = descript0;
		this.descript1 = descript1;
		this.url = url;
		this.iconName = iconPNGName;
		this.thumbName = thumbPNGName;
		this.price = price;
		this.rewardpts = rewardpts;
		this.uploadTime = uploadTime;
		this.type = type;
		this.gameID = priority;
		this.viewPosition = viewTime;
		this.versionNo = versionNo;
		
	}
	 
	 /**
	  * writeUTF throws NullPointerException for a null string, so all seven text fields must be
	  * set first. Each string's modified-UTF-8 form must also fit in 65535 bytes.
	  */
	 public void write(DataOutputStream dou) throws IOException{
		 
			dou.writeUTF(name);
			dou.writeUTF(descript0);
			dou.writeUTF(descript1);
			dou.writeUTF(url);
			dou.writeUTF(iconName);
			dou.writeUTF(thumbName);
			dou.writeUTF(price);
			dou.writeInt(rewardpts);
			dou.writeLong(uploadTime);
			dou.writeInt(type);
			dou.writeInt(gameID);
			dou.writeInt(viewPosition);
			dou.writeInt(versionNo);
	 }

	 /**
	  * Emits exactly the same layout as write. PromoteLoader uses it for its local cache, whose
	  * records match readPreview.
	  */
	 public void writePreview(DataOutputStream dou) throws IOException{
		 
			dou.writeUTF(name);
			dou.writeUTF(descript0);
			dou.writeUTF(descript1);
			dou.writeUTF(url);
			dou.writeUTF(iconName);
			dou.writeUTF(thumbName);
			dou.writeUTF(price);
			dou.writeInt(rewardpts);
			dou.writeLong(uploadTime);
			dou.writeInt(type);
			dou.writeInt(gameID);
			dou.writeInt(viewPosition);
			dou.writeInt(versionNo);
	 }
	 
	 /**
	  * Must read a stream produced by write or writePreview, since fields are consumed in write
	  * order. A short stream throws EOFException, and fields read before that point stay
	  * overwritten.
	  */
	 public void read(DataInputStream din) throws IOException{
		name = din.readUTF();
		descript0 = din.readUTF();
		descript1 = din.readUTF();
		url  = din.readUTF();
		iconName = din.readUTF();
		thumbName = din.readUTF();
		price = din.readUTF();
		rewardpts = din.readInt();
		uploadTime = din.readLong();
		type = din.readInt();
		gameID = din.readInt();
		viewPosition = din.readInt();
		versionNo = din.readInt();

	 }

	 /**
	  * Same layout as read. PromoteLoader parses each record of the network list with it.
	  */
	 public void readPreview(DataInputStream din) throws IOException{
		 name = din.readUTF();
			descript0 = din.readUTF();
			descript1 = din.readUTF();
			url  = din.readUTF();
			iconName = din.readUTF();
			thumbName = din.readUTF();
			price = din.readUTF();
			rewardpts = din.readInt();
			uploadTime = din.readLong();
			type = din.readInt();
			gameID = din.readInt();
			viewPosition = din.readInt();
			versionNo = din.readInt();

		 }
	 
	public String getName(){
		
		return name;
	}	 
	 
	/**
	 * gameID is labelled priority and viewPosition is labelled viewTime here, matching the
	 * constructor's parameter names.
	 */
	public void print(){
		
		System.out.println("==================item info==================");
		System.out.println("name=" + name);
		System.out.println("descript0=" + descript0);
		System.out.println("descript1=" + descript1);
		System.out.println("url=" + url);
		System.out.println("iconName=" + iconName);
		System.out.println("thumbName=" + thumbName);
		System.out.println("price=" + price);
		System.out.println("rewardpts=" + rewardpts);
		System.out.println("uploadTime=" + uploadTime);
		System.out.println("type=" + type);
		System.out.println("priority=" + gameID);
		System.out.println("viewTime=" + viewPosition);
		System.out.println("versionNo=" + versionNo);
		System.out.println("==================info end==================");
		
	}
	
	@Override
	public String toString() {
		
		return name + " " + url;
		
	}
	
	/**
	 * Raises the ordering key by one. With swap's ascending sort, more-viewed items move toward
	 * the end.
	 */
	public void addView(){
		
		viewPosition += 1;				
	
	}
	
	/**
	 * Parcel strings may be null here, unlike in write. The order must match createFromParcel
	 * field for field, and the flags argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(name);
		dest.writeString(descript0);
		dest.writeString(descript1);
		dest.writeString(url);
		dest.writeString(iconName);
		dest.writeString(thumbName);
		dest.writeString(price);
		dest.writeInt(rewardpts);
		dest.writeLong(uploadTime);
		dest.writeInt(type);
		dest.writeInt(gameID);
		dest.writeInt(viewPosition);
		dest.writeInt(versionNo);
	};
	
	/**
	 * Parcelable requires this static field named CREATOR. It rebuilds an item by reading the
	 * fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<PromoteItem> CREATOR =new	Creator<PromoteItem>() {  
		  
	    @Override  
	    public PromoteItem createFromParcel(Parcel source) {  
	    	PromoteItem bean=new PromoteItem();  
	        bean.name=source.readString();
	        bean.descript0=source.readString();
	        bean.descript1=source.readString();
	        bean.url=source.readString();
	        bean.iconName=source.readString();
	        bean.thumbName=source.readString();
	        bean.price=source.readString();
	        bean.rewardpts=source.readInt();
	        bean.uploadTime=source.readLong();
	        bean.type=source.readInt();
	        bean.gameID=source.readInt();
	        bean.viewPosition=source.readInt();
	        bean.versionNo=source.readInt();       
	        return bean;  
	    }  
	  
	    @Override  
	    public PromoteItem[] newArray(int size) {  
	        return new PromoteItem[size];  
	    }  
	}; 
	/**
	 * Zero, because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	
}
