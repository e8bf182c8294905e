package game.skee;

/* market 支付: the market's answers, in the order of the market's codes */
public class Consts {

	public enum PurchaseState {
		PURCHASED,
		CANCELED;

		public static PurchaseState valueOf(int index) {
			return values()[index];
		}
	}

	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_ERROR;

		public static ResponseCode valueOf(int index) {
			return values()[index];
		}
	}
}
