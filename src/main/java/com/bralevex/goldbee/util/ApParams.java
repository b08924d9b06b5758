/*
 * Holds the application's fixed text constants, most of them built when the class loads by passing
 * int arrays to AppUtils.arrayToString, plus the plain response-code string. The main method is a
 * standalone helper that is run by hand. For each input string, toBytes produces the Java source
 * text of such an arrayToString call, and main prints that text so it can be pasted in as a
 * constant.
 */
package com.bralevex.goldbee.util;

public class ApParams {

	/**
	 * =====================================================
	 * Khai báo các thông tin chung của ứng dụng
	 * =====================================================
	 */
	/**
	 *  Tên trò chơi
	 */
	public final static String APP_NAME = AppUtils.arrayToString(new int[]{84, 97,114, 100, 121, 32, 66, 101, 101});

	/**
	 * Version của ứng dụng
	 */
	public final static String APP_VERSION	= AppUtils.arrayToString(new int[]{86, 101, 114, 115, 105, 111, 110, 32, 49, 46, 48, 46, 49});

	/**
	 * Địa chỉ của server
	 */
	public final static String HOST	= AppUtils.arrayToString(new int[]{104, 116, 116, 112, 58, 47, 47, 108, 105, 99, 104, 118, 105, 101, 116, 112, 114, 111, 46, 99, 111, 109, 58, 54, 54, 56, 56, 47, 97, 112, 105, 47, 103, 97, 109, 101, 47, 104, 105, 103, 104, 115, 99, 111, 114, 101});

	/**
	 *  Đường dẫn lấy top 10 trên server
	 */
	public final static String TOP10_URL =  AppUtils.arrayToString(new int[]{104, 116, 116, 112, 58, 47, 47,108, 105, 99, 104, 118, 105, 101, 116, 112, 114, 111, 46, 99, 111, 109, 58, 54, 54,  56, 56, 47, 97, 112, 105, 47, 103, 97, 109, 101, 47, 104, 105, 103, 104, 115, 99,  111, 114, 101, 47, 103, 101, 116, 84, 111, 112, 84, 101, 110});

	/**
	 *  Đường dẫn cập nhật điểm trên server
	 */
	public final static String UPDATE_SCORE_URL =  AppUtils.arrayToString(new int[]{104, 116, 116, 112, 58, 47, 47, 108, 105, 99, 104, 118, 105,  101, 116, 112, 114, 111, 46, 99, 111, 109, 58, 54, 54,  56, 56, 47, 97, 112, 105, 47, 103, 97, 109, 101, 47, 104, 105,  103, 104, 115, 99, 111, 114, 101, 47, 117, 112, 100, 97, 116, 101 });

	/**
	 * Đường dẫn của ứng dụng
	 */
	public final static String DOWNLOAD_URL = AppUtils.arrayToString(new int[]{104, 116, 116, 112, 115, 58, 47, 47, 108, 105, 99, 104, 118, 105, 101, 116, 112, 114, 111, 46, 99, 111, 109, 47, 103, 97, 109, 101, 115, 47, 116, 97, 114, 100, 121, 98, 101, 101, 46, 112, 104, 112});

	/**
	 * Nội dung trả về server khi có response thành công
	 */
	public final static String SUCCESS_REPONSE_CODE = "200";

	/**
	 * Only prints output and changes no constant; the last line shows the value TOP10_URL actually
	 * holds at runtime.
	 */
	public static void main(String[] args){
		toBytes("https://game-host.example/games/tardybee.php");
		toBytes("http://game-host.example:6688/api/game/highscore");
		toBytes("http://game-host.example:6688/api/game/highscore/getTopTen");
		toBytes("http://game-host.example:6688/api/game/highscore/update");

		System.out.println(TOP10_URL);
	}

	/**
	 * Builds source text in the same form as the constants above, writing each char's UTF-16 code
	 * as a decimal int. For "ab" it prints AppUtils.arrayToString(new int[]{97,98}); to standard
	 * output and returns nothing.
	 */
	private static void toBytes(String input) {
		String result = "AppUtils.arrayToString(new int[]{";
		for(int i = 0; i < input.length(); i++) {

			// The comma goes before every element except the first, so there is no trailing comma,
			// and an empty input gives an empty array literal.
			if(i > 0) {
				 result += ",";
			}
			// A char outside the basic plane comes out as two codes, one for each surrogate half.
			result += (int)input.charAt(i);
		}
		result += "});";

		System.out.println(result);
	}

}
