package pro.elrevio.ad.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 配置接口的数据格式：AES/ECB/PKCS5Padding 加密后 Base64
 */
object AdSdkAesUtil {
    /**
     * 与配置服务端约定的 16 字节密钥（占位）
     */
    private const val KEY = "YOUR_AES_KEY_16B"

    private fun cipher(mode: Int, key: String): Cipher {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return cipher
    }

    @JvmStatic
    @JvmOverloads
    fun encrypt(content: String, key: String = KEY): String {
        val bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @JvmStatic
    @JvmOverloads
    fun decrypt(content: String, key: String = KEY): String {
        val bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.DEFAULT))
        return String(bytes, Charsets.UTF_8)
    }
}
