package aboard.and.baduk;

public class StringUtils
{
	/**
	 * The int that a decimal string holds; throws NumberFormatException when it holds none.
	 */
	public static int atoi(String str)
	{
		return Integer.parseInt(str);
	}
}
