package au.com.fenlelix.components.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utils {

	/** Java serialization of the object, or null when it can't be written. */
	public static byte[] serializeObject(Object o) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			// A non-Serializable object, or one holding such a field, throws here, and the result
			// is null.
			out.writeObject(o);
			out.close();
			return bos.toByteArray();
		} catch (Exception e) {
			System.out.println("Could not serialize " + o + " : " + e.getMessage());
			return null;
		}
	}

	/** The object read back from serializeObject's bytes, or null when they can't be read. */
	public static Object deserializeObject(byte[] b) {
		try {
			// A null or truncated array throws inside this try, so it also gives null; callers
			// must check for null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			Object o = in.readObject();
			in.close();
			return o;
		} catch (Exception e) {
			System.out.println("Could not deserialize object : " + e.getMessage());
			return null;
		}
	}

	/** Density-independent pixels in pixels on this screen. */
	public static int densityAwarePixels(Context context, int dp) {
		// Rounded to the nearest pixel. For example, 10dp at density 1.5 is 15px, and 3dp at 1.5
		// is 4.5, which rounds to 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
