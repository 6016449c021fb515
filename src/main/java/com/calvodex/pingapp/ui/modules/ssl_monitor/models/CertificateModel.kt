/*
 * Turns Base64-encoded DER certificates into display records. parseCertificates decodes each
 * string into an X509Certificate, and extractCertificateDetails then pulls out the names, validity
 * dates, hex digests, serial number, algorithms and SAN values. Subject and issuer strings go
 * through parseDistinguishedName, which uses splitOnUnescapedCommas to cut the principal name into
 * attribute pieces. bytesToHexWithColons builds all hex text, for both getDigest and the serial
 * number. No state is kept between calls.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.models

import android.util.Base64
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date

class CertificateModel {
    companion object {

        /**
         * The output keeps the input order of the chain. A single bad entry, whether invalid
         * Base64 or not an X.509 certificate, throws and no list is returned.
         */
        fun parseCertificates(certChain: List<String>): List<SSLCertificate> {
            val x509Certificates = mutableListOf<X509Certificate>()
            // One factory serves every entry in this call.
            val certificateFactory = CertificateFactory.getInstance("X.509")

            certChain.forEach { encodedCert ->
                val certBytes = Base64.decode(encodedCert, Base64.DEFAULT)
                val certificate = certificateFactory.generateCertificate(certBytes.inputStream()) as X509Certificate
                x509Certificates.add(certificate)
            }

            return x509Certificates.map { extractCertificateDetails(it) }
        }

        private fun extractCertificateDetails(cert: X509Certificate): SSLCertificate {
            val version = cert.version
            val subject = parseDistinguishedName(cert.subjectX500Principal.name)
            val issuer = parseDistinguishedName(cert.issuerX500Principal.name)
            val validFrom = cert.notBefore
            val validTo = cert.notAfter
            // Digest over the whole DER-encoded certificate, stored as signatureSha256.
            val sha256Fingerprint = getDigest(cert.encoded, "SHA-256")
            // Digest over the encoded public key alone, stored as publicKeySha256.
            val sha1Fingerprint = getDigest(cert.publicKey.encoded, "SHA-256")
            // BigInteger.toByteArray uses two's complement, so a positive serial whose top bit is
            // set gains a leading zero byte. For example, 0x80 is formatted as "00:80".
            val serialNumber = bytesToHexWithColons(cert.serialNumber.toByteArray())
            val publicKeyAlgorithm = cert.publicKey.algorithm
            val signatureAlgorithm = cert.sigAlgName

            // Each SAN entry is a [type, value] pair; only the value is kept
            val sans = cert.subjectAlternativeNames?.map { it[1].toString() } ?: emptyList()

            return SSLCertificate(
                subject,
                issuer,
                validFrom,
                validTo,
                sha256Fingerprint,
                sha1Fingerprint,
                serialNumber,
                publicKeyAlgorithm,
                signatureAlgorithm,
                sans
            )
        }

        fun parseDistinguishedName(dnString: String): SSLCertificate.DistinguishedName {
            // Only unescaped commas separate pieces, so a value such as "O=Acme\, Inc" stays whole.
            // Trimming drops spaces and control characters around each piece.
            val components = splitOnUnescapedCommas(dnString).map { it.trim { ch -> ch <= ' ' } }
            // The common name defaults to empty rather than null when no CN piece is present.
            var cn = ""
            var ou: String? = null
            var o: String? = null
            var l: String? = null
            var st: String? = null
            var c: String? = null

            // A repeated attribute keeps its last value, and escape backslashes remain in the
            // stored values. Pieces with other keys, such as "SERIALNUMBER=", match no branch and
            // are dropped. For example, "CN=a,O=b" gives commonName "a" and organization "b".
            components.forEach { component ->
                when {
                    component.startsWith("CN=") -> cn = component.substring(3)
                    component.startsWith("OU=") -> ou = component.substring(3)
                    component.startsWith("O=") -> o = component.substring(2)
                    component.startsWith("L=") -> l = component.substring(2)
                    component.startsWith("ST=") -> st = component.substring(3)
                    component.startsWith("C=") -> c = component.substring(2)
                }
            }

            return SSLCertificate.DistinguishedName(
                commonName = cn,
                organizationalUnit = ou,
                organization = o,
                locality = l,
                state = st,
                country = c
            )
        }

        /**
         * A backslash copies itself and the next character unchanged, so an escaped comma never
         * splits a piece. A lone trailing backslash is kept as ordinary text. The last piece is
         * always added, so "" yields one empty piece and "a," yields "a" and "".
         */
        private fun splitOnUnescapedCommas(dn: String): List<String> {
            val parts = mutableListOf<String>()
            val current = StringBuilder()
            var i = 0
            while (i < dn.length) {
                val ch = dn[i]
                if (ch == '\\' && i + 1 < dn.length) {
                    current.append(ch).append(dn[i + 1])
                    i += 2
                    continue
                }
                if (ch == ',') {
                    parts.add(current.toString())
                    current.setLength(0)
                } else {
                    current.append(ch)
                }
                i++
            }
            parts.add(current.toString())
            return parts
        }



        /**
         * A null separator joins the hex pairs with nothing between them.
         */
        fun getDigest(certBytes: ByteArray, algorithm: String, separator: Char? = ':'): String {
            val sha = MessageDigest.getInstance(algorithm)
            val digest = sha.digest(certBytes)
            return bytesToHexWithColons(digest,separator)
        }

        private fun bytesToHexWithColons(bytes: ByteArray, separator: Char? = ':'): String {
            val hexString = StringBuilder()
            for (i in bytes.indices) {
                // The formatter prints a negative byte as its unsigned value, so -1 becomes "FF".
                // Bytes [0x0A, 0xFF] with ':' give "0A:FF".
                hexString.append(String.format("%02X", bytes[i]))
                // The separator goes only between pairs, never after the last one.
                if (i != bytes.size - 1 && separator != null) hexString.append(separator)
            }
            return hexString.toString()
        }
    }

    class SSLCertificate(
        val subject: DistinguishedName,
        val issuer: DistinguishedName,
        val notBefore: Date,
        val notAfter: Date,
        val signatureSha256: String,
        val publicKeySha256: String,
        val serialNumber: String,
        val publicKeyAlgorithm: String,
        val signatureAlgorithm: String,
        val subjectAlternativeNames: List<String>
    ) {
        /**
         * Only the common name is required. The other attributes stay null unless their key
         * appears in the parsed string.
         */
        data class DistinguishedName(
            val commonName: String,
            val organizationalUnit: String? = null,
            val organization: String? = null,
            val locality: String? = null,
            val state: String? = null,
            val country: String? = null
        )
    }
}
