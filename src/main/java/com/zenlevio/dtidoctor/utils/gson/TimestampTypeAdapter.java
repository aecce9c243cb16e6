package com.zenlevio.dtidoctor.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.security.Timestamp;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * Gson 时间适配器，时间格式为 "yyyy-MM-dd HH:mm:ss"（与 BaseFragment 的 setDateFormat 一致）。
 * BaseFragment registers it for java.security.Timestamp; that type also carries a signer
 * certificate path, which the JSON does not hold, so an empty path is used when reading.
 */
public class TimestampTypeAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(new SimpleDateFormat(FORMAT).format(src.getTimestamp()));
	}

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			Date date = new SimpleDateFormat(FORMAT).parse(json.getAsString());
			CertPath signer = CertificateFactory.getInstance("X.509")
					.generateCertPath(Collections.<Certificate>emptyList());
			return new Timestamp(date, signer);
		} catch (ParseException e) {
			throw new JsonParseException(e);
		} catch (java.security.cert.CertificateException e) {
			throw new JsonParseException(e);
		}
	}
}
