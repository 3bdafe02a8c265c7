/*
 * Rebuilds a text from an array of longs: the first element seeds a java.util.Random, and each
 * later element is XORed with the next value drawn from that stream. The results are laid out as
 * little-endian bytes, decoded with the named charset and cut at the first NUL character, and
 * toString returns the result.
 */
package eu.dalmelor.lyngo.encoding;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class PackedString
{
	private static final String charsetName = new String(
            new char[]{'U','T','F','8'}
    );
	
	private final String value;

	public PackedString(long ra[])
	{
		// first long is seed
		int len = ra.length;
		// Eight bytes are written per element after the seed, so a one-element array gives an
		// empty text, and an empty array makes the size -8, which throws before ra[0] is read.
		byte bb[] = new byte[(len - 1) * 8];
		long seed = ra[0];
		Random random = new Random(seed);
		for (int i = 1; i < len; i++)
		{
			// One nextLong is drawn per element, in array order, so each element must be paired
			// with the same position in the seeded stream.
			long d = random.nextLong();
			long v = ra[i] ^ d;
			writeLongBytes(v, bb, (i-1) * 8);
		}
		
		// the text ends at the first NUL character
		String text;
		try
		{
			text = new String(bb, charsetName);
		} catch (UnsupportedEncodingException e)
		{
			throw new AssertionError(e);
		}
		int i = text.indexOf(0);
		if (i != -1)
		{
			text = text.substring(0, i);
		}
		
		value = text;
		
	}

	private static final void writeLongBytes(long v, byte bb[], int idx)
	{
		// Writes the low byte first, e.g. v = 0x0102 gives 0x02, 0x01, then six zero bytes; j
		// keeps the loop inside the buffer.
		int j = Math.min(bb.length, idx + 8);
		for(int i = idx; i < j; i++)
		{
			bb[i] = (byte) v;
			v >>= 8;
		}
	}
	
	@Override
	public final String toString()
	{
		return value;
	}

}
