/*
 * A Retrofit converter that passes bodies through as text: each response is read whole and decoded
 * as UTF-8, and each outgoing object is sent as its String.valueOf text.
 */
package com.dalritia.version1315030;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Hands the raw response body to callbacks as a String; the screens parse it themselves.
 */
public class StringConverter implements Converter {

	@Override
	public Object fromBody(TypedInput body, Type type) throws ConversionException {
		try {
			InputStream in = body.in();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1, so a body of any length is collected
			// whole.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new ConversionException(e);
		}
	}

	@Override
	public TypedOutput toBody(Object object) {
		return new TypedString(String.valueOf(object));
	}
}
