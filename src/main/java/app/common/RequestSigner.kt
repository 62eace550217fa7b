/*
 * Produces a request signature. parseQuery turns an OkHttp URL's query into a key-sorted map of
 * form-encoded values, and encodeBodyMd5 makes the base64 of the body's hex MD5. sign then joins
 * the method, path, parameters and header names with their values, lowercases the result and
 * passes it to hmacSignature. Hashing failures return an empty string instead of throwing.
 */
package app.common

import cn.hutool.core.codec.Base64
import cn.hutool.crypto.digest.DigestUtil
import cn.hutool.crypto.digest.HmacAlgorithm
import log.Logger
import okhttp3.HttpUrl
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.SortedMap

/**
 * 请求签名
 * 1.对URL中的参数按key进行字典排序
 * 2.方法 + URL路径 + URL参数 + Content-MD5头 + Nonce头 + Timestamp值拼接后转小写
 * 3.先进行BASE64，再进行Hmac_SHA1，最后再进行一次MD5，生成最终的签名值
 */

object RequestSigner {

    /**
     * 对body字符串进行MD5处理和base64编码处理
     */
    fun encodeBodyMd5(bodyString: String): String {
        // An empty body returns an empty string, and sign then leaves out the Content-MD5 part.
        if(bodyString.isNotEmpty()){
            val result = kotlin.runCatching {
                val md5 = DigestUtil.md5Hex(bodyString)?.lowercase(Locale.ROOT)
                Logger.e("查看body的md5:$md5")
                md5
            }.getOrNull()
            if(!result.isNullOrEmpty()){
                //Content-MD5请求头：对body取MD5后，再进行base64转换
                val base64 = kotlin.runCatching {
                    // Base64 covers the 32-character hex text, not the 16 raw digest bytes, so the
                    // result is 44 characters long.
                    Base64.encode(result,Charsets.UTF_8)
                }.getOrNull()
                if(!base64.isNullOrEmpty()){
                    return base64
                }
            }
        }
        return ""
    }

    /**
     * 签名
     * 方法 + URL路径 + URL参数 + Content-MD5头 + Nonce头 + Timestamp值拼接并转小写后，先进行BASE64，再进行Hmac_SHA1(HEX)，最后再进行一次MD5(HEX)，生成最终的签名值
     */
    fun sign(bodyMd5Result: String,timestamp:Long,nonce:String,
             urlParamMap:Map<String, String>,requestMethod:String,
             requestUrl:URL,secretKey:String):String {
        //要加密的字符串
        var stringMd5 = ""
        //首先拼接requestMethod和requestUrl
        stringMd5 += requestMethod + requestUrl.path
        //然后拼接请求url中的参数的key和value
        urlParamMap.forEach { (key, value) ->
            stringMd5 += key + value
        }
        //再拼接Content-MD5头 ,拥有body的时候才附加
        run{
            if(bodyMd5Result.isNotEmpty()){
                stringMd5 += "X-TelroLia-WebApi-Content-MD5" + bodyMd5Result
            }
        }
        //再拼接Nonce头
        stringMd5 += "X-TelroLia-WebApi-Nonce" + nonce
        //再拼接Timestamp值
        stringMd5 += "X-TelroLia-WebApi-Timestamp" + timestamp
        //再转小写
        val des = stringMd5.lowercase(Locale.ROOT)
        // Lowercasing also covers parameter values, so values that differ only in case give the
        // same signature.
        return hmacSignature(des,secretKey)
    }

    /**
     * 将URL的参数按等号分割，值进行URL编码，再按key进行字典排序
     * return 排序后的参数SortedMap
     */
    fun parseQuery(httpUrl: HttpUrl):SortedMap<String, String> {
        val paramsMap:MutableMap<String,String> = LinkedHashMap()

        // A repeated key keeps only its last value, because later entries overwrite earlier ones.
        for (i in 0 until httpUrl.querySize) {
            val key = httpUrl.queryParameterName(i)
            val value = httpUrl.queryParameterValue(i) ?: ""
            // URLEncoder uses form encoding, so a space becomes +; for example, a b is stored as
            // a+b.
            paramsMap[key] = URLEncoder.encode(value,"UTF-8")//转码
        }

        //字典排序map，用于参数拼接
        return paramsMap.toSortedMap { key1, key2 ->
            key1.compareTo(key2)
        }
    }

    /**
     * 签名加密
     * 先进行base64，再进行Hmac_SHA1并转16进制，然后再md5一次
     */
    fun hmacSignature(requestString:String,secretKey:String):String {
        //先base64
        val stringBase64 = kotlin.runCatching {
            Base64.encode(requestString)
        }.getOrNull()
        if(!stringBase64.isNullOrEmpty()){
            //再hmac
            val hmacSha1Result = kotlin.runCatching {
                // The HMAC input is the base64 text, keyed by the UTF-8 bytes of secretKey; it
                // gives 40 hex characters, which the next step hashes down to 32.
                DigestUtil.hmac(HmacAlgorithm.HmacSHA1, secretKey.toByteArray(Charsets.UTF_8)).digestHex(stringBase64)
            }.getOrNull()
            if(!hmacSha1Result.isNullOrEmpty()){
                //再md5一次并转成小写
                val string = kotlin.runCatching {
                    DigestUtil.md5Hex(hmacSha1Result).lowercase(Locale.ROOT)
                }.getOrNull()
                if(string != null){
                    return string
                }
            }
        }
        return ""
    }
}
