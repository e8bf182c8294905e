/*
 * Integer codes for network results and actions; the two sets overlap, e.g. FAIL_ERROR and
 * ACTION_ADD are both 1.
 */
package game.skee;

public class NET_TAG 
{
	static final public int SUCCESS = 0;
	static final public int FAIL_ERROR = 1;
	
	static final public int ACTION_ADD = 1;
	static final public int ACTION_LIST_LATEST = 2;
	static final public int ACTION_DELETE = 5;
	static final public int ACTION_CLEAR = 6;
	static final public int ACTION_GET_ICON = 7;
	static final public int ACTION_GET_THUMB = 8;
}
