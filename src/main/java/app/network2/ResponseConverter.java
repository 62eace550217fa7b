/*
 * Turns a response body into the declared type, first decrypting a top-level string data field
 * that holds SM2 ciphertext. The decrypted JSON replaces data in the parsed root object, which is
 * written back out and read by the TypeAdapter. It tries the primary private key from the native
 * key provider first, then the backup key if that gives nothing. Bodies without such a field are
 * parsed as received.
 */
package app.network2;

import retrofit2.Converter;

import android.text.TextUtils;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import org.bouncycastle.crypto.engines.SM2Engine;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.telrolia.ecloudnative.EcloudNative;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import log.Logger;

import okhttp3.ResponseBody;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public ResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // Reads the whole body into memory as one string.
        String result = value.string();
        // Stays empty unless a string data field is found, and an empty value skips decryption.
        String data = "";

        if (!TextUtils.isEmpty(result)) {

            JsonElement jsonElement = JsonParser.parseString(result);
            if (jsonElement.isJsonObject()) {
                JsonElement dataElement = jsonElement.getAsJsonObject().get("data");
                // Only a string data value can be decrypted; an object, array, number or null
                // leaves data empty.
                if (dataElement != null && dataElement.isJsonPrimitive()) {
                    JsonPrimitive primitive = dataElement.getAsJsonPrimitive();
                    if (primitive != null && primitive.isString()) {
                        data = primitive.getAsString();
                    }
                }
            }

            // For example, data "04ab..." goes on to decryption, while "hello" or "" is left
            // alone.
            if (!TextUtils.isEmpty(data) && data.startsWith("04")) {
                String privateKey = EcloudNative.INSTANCE.getPrivateKey();
                if (!TextUtils.isEmpty(privateKey)) {

                    // The public key is null because only decryption is done; C1C3C2 sets the
                    // order of the ciphertext parts the decryption expects.
                    SM2 sm2 = SmUtil.sm2(privateKey, null);
                    sm2.setMode(SM2Engine.Mode.C1C3C2);
                    byte[] bytes = null;
                    // An exception with the primary key is printed and leaves bytes null, which
                    // sends control to the backup key.
                    try {
                        bytes = sm2.decryptFromBcd(data, KeyType.PrivateKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Also runs when decryption returns an empty array. An exception thrown with
                    // the backup key is not caught here and leaves convert.
                    if (bytes == null || bytes.length < 1) {
                        String backupPrivateKey = EcloudNative.INSTANCE.getBackupPrivateKey();
                        if (!TextUtils.isEmpty(backupPrivateKey)) {
                            sm2 = SmUtil.sm2(backupPrivateKey, null);
                            sm2.setMode(SM2Engine.Mode.C1C3C2);
                            bytes = sm2.decryptFromBcd(data, KeyType.PrivateKey);
                        }
                    }

                    // If bytes is still null, new String throws; the catch prints it and result
                    // keeps the original body.
                    try {
                        JsonElement dataJsonElement = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                        // Edits the root parsed above in place, so the other fields keep their
                        // values and data is added back as the last key.
                        JsonObject objectRoot = jsonElement.getAsJsonObject();
                        objectRoot.remove("data");
                        if (dataJsonElement.isJsonObject()) {
                            objectRoot.add("data", dataJsonElement.getAsJsonObject());
                        } else if (dataJsonElement.isJsonArray()) {
                            objectRoot.add("data", dataJsonElement.getAsJsonArray());
                        } else if (dataJsonElement.isJsonPrimitive()) {
                            objectRoot.add("data", dataJsonElement.getAsJsonPrimitive());
                        }
                        result = gson.toJson(objectRoot);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Logger.log("获取的privateKey为空");
                }
            }
        }

        JsonReader jsonReader = gson.newJsonReader(new StringReader(result));

        try {
            T parsed = adapter.read(jsonReader);
            // Trailing content after the first value is rejected: for example "{}{}" throws
            // JsonIOException.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return parsed;
        } finally {
            // Closes the body even when reading or the trailing check throws.
            value.close();
        }
    }
}
