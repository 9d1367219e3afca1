/*
 * Copies an input stream into an output stream in 1024-byte chunks until end of input, rethrowing
 * any failure as RuntimeException; neither stream is closed.
 */
package com.galnevel.imageloader;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			while (true) {
				int count = is.read(bytes, 0, 1024);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
