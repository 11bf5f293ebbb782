package org.eclipse.cobol.core.common;

public class COBOLValidationKana
{
	private static final java.nio.charset.Charset SJIS = java.nio.charset.Charset.forName("Shift_JIS");

	/**************************************************************************
	 * FUNCTION NAME: isValidKatakana1ByteChar
	 *
	 *
	 **************************************************************************
	 */
	public static boolean isValidKatakana1ByteChar( String key)
	{
		byte byteArrayKey[];
		byte firstCharOfKey;
		byte firstCharOfHalfWidth;
		byte firstCharOfLastHalfWidth;

		// Only the first byte of key, in Shift_JIS (one byte per half-width katakana), is tested.
		// An empty key has no byte 0, so this throws.
		byteArrayKey = key.getBytes(SJIS);
		firstCharOfKey = byteArrayKey[0];

		firstCharOfHalfWidth = ("\uFF61").getBytes(SJIS)[0];
		firstCharOfLastHalfWidth = ("\uFF9F").getBytes(SJIS)[0];

		// Java bytes are signed, so both bounds and the key byte are compared as signed values.
		if (firstCharOfKey>=firstCharOfHalfWidth && firstCharOfKey<=firstCharOfLastHalfWidth)
		{
			return true;
		}
		return false;

	}
	/**************************************************************************
	 * FUNCTION NAME: hasAll_1ByteKanas
	 *
	 *
	 **************************************************************************
	 */
	public static boolean hasAll_1ByteKanas( String key)
	{
		int keyLength;
		int loop;
		byte firstCharOfHalfWidth;
		byte firstCharOfLastHalfWidth;
		byte nextCharByte;

		keyLength = key.length();
		firstCharOfHalfWidth = ("\uFF61").getBytes(SJIS)[0];
		firstCharOfLastHalfWidth = ("\uFF9F").getBytes(SJIS)[0];

		// An empty key skips the loop and returns true. Each char is encoded on its own and only
		// its first byte is tested.
		for (loop=0; loop<keyLength; loop++)
		{
			nextCharByte = key.substring(loop, loop+1).getBytes(SJIS)[0];
			if (nextCharByte<firstCharOfHalfWidth || nextCharByte>firstCharOfLastHalfWidth)
			{
				// Found character which is not in 1byte katakana range
				return false;
			}

		}
		// All characters of the key are 1byte katakana
		return true;
	}
}
