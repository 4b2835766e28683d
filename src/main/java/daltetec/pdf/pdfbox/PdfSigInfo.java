/*
 * Holds the outcome of checking one PDF signature or timestamp: its type, a validity flag, an
 * error message, the signing date, timestamp results and the names taken from the signer's
 * certificate. Constructors fill the subject and issuer fields either from an X509Certificate or
 * from X500Name values. getBCFromName picks a single common-name or e-mail attribute, and
 * consumeRDNs turns a whole name into key/value pairs. The error-only constructors leave every
 * name field null and set valid to false. TST describes one timestamp's authority, date, validity
 * and message, and RelDN describes one name part.
 */
package daltetec.pdf.pdfbox;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStrictStyle;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.SignerId;

/**
 * 電子署名、タイムスタンプの検証結果
 *
 */
public class PdfSigInfo {

    /**
     * 証明書の内容（Relative Distinguished Name = RDN）
     */
    public static class RelDN {
        /** 名前 */
        public String key;
        /** 値 */
        public String value;

        /**
         * Instances are created by consumeRDNs. The public fields and setters still allow them to
         * be changed later.
         */
        RelDN(String k, String v) {
            this.key = k;
            this.value = v;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * タイムスタンプの検証結果
     */
    public static class TST {
        /** issuer name / signer id */
        public String authority;
        /** time = 日付 */
        public Date date;
        /** 検証結果 */
        public boolean valid;
        /** エラーメッセージ */
        public String errorMsg;

        public TST() {}

        /**
         * The authority is the first CN of the signer id's issuer name, or null if that name has
         * no CN. The issuer must not be null, because getBCFromName reads its RDNs without a
         * check.
         */
        public TST(SignerId signerId, Date sigDate, boolean valid, String errorMsg) {
            this(getBCFromName(signerId.getIssuer(), BCStyle.CN),
                    sigDate, valid, errorMsg);
        }

        public TST(String authority, Date sigDate, boolean valid, String errorMsg) {
            this.authority = authority;
            this.date = sigDate;
            this.valid = valid;
            this.errorMsg = errorMsg;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

    }

    /**
     * A single shared instance, used only by consumeRDNs to turn attribute OIDs into display
     * names.
     */
    private static final BCStyle names = new BCStrictStyle();

    /** 電子署名の形式 */
    public String type;
    /** 検証結果 */
    public boolean valid;
    /**
     * The first CN of the issuer. It is null when the issuer has no CN, or when no certificate or
     * issuer name was given or read.
     */
    public String issuerCN;
    public String subjectCN;
    /**
     * The first e-mail attribute (BCStyle.E) of the subject, or null if the subject has none.
     */
    public String subjectE;
    public Date sigDate;
    /**
     * No constructor assigns this field or the timestamp fields below it; they are set only
     * through their setters.
     */
    public boolean withSignedTimestamps;
    public TST[] timestamps;
    public boolean withValidatedTimestamp;
    /**
     * One entry per issuer RDN, in the name's order. It is null when no issuer was read, and an
     * empty array when the issuer has no RDNs.
     */
    public RelDN[] issuerRDNs;
    public RelDN[] subjectRDNs;
    /** エラーメッセージ */
    public String errorMsg;
    /** LTV対応 */
    public boolean supportsLTV;

    /**
     * Subject and issuer are read through separate certificate holders. An encoding failure in one
     * block therefore still lets the other block fill its fields. If both fail, the issuer's
     * message overwrites the subject's. With a null cert, every name field stays null and no
     * message is recorded.
     */
    public PdfSigInfo(String type, X509Certificate cert, Date sigDate, boolean valid) {
        this.type = type;
        this.valid = valid;
        this.sigDate = sigDate;
        String errorMsg = "";
        if(cert != null) {
            try {
                X500Name sn = new JcaX509CertificateHolder(cert).getSubject();
                subjectCN = getBCFromName(sn, BCStyle.CN);
                subjectE = getBCFromName(sn, BCStyle.E);
                subjectRDNs = consumeRDNs(sn);
            } catch (CertificateEncodingException ex) {
                errorMsg = ex.getMessage();
            }

            try {
                X500Name in = new JcaX509CertificateHolder(cert).getIssuer();
                issuerCN = getBCFromName(in, BCStyle.CN);
                issuerRDNs = consumeRDNs(in);
            } catch (CertificateEncodingException ex) {
                errorMsg = ex.getMessage();
            }
        }
        this.errorMsg = errorMsg;
    }

    /**
     * Only the exception's message is kept. An exception without a message leaves errorMsg null.
     */
    public PdfSigInfo(String type, Exception ex) {
        this(type, ex.getMessage());
    }

    public PdfSigInfo(String type, String errMsg) {
        this.type = type;
        this.valid = false;
        this.errorMsg = errMsg;
    }

    /**
     * Runs the certificate constructor with valid set to false, then replaces any encoding message
     * it recorded with the given text.
     */
    public PdfSigInfo(String type, X509Certificate cert, Date sigDate, String errorMsg) {
        this(type, cert, sigDate, false);
        this.errorMsg = errorMsg;
    }

    public PdfSigInfo(String type, X509Certificate cert, Date sigDate, Exception ex) {
        this(type, cert, sigDate, ex.getMessage());
    }

    /**
     * Fills the same fields as the certificate constructor, but from names that are already
     * parsed, so no step can fail and no message is recorded. A null subject or issuer leaves its
     * own fields null.
     */
    public PdfSigInfo(String type, X500Name subject, X500Name issuer, Date sigDate, boolean valid) {
        this.type = type;
        this.valid = valid;
        this.sigDate = sigDate;
        String errorMsg = "";
        if(subject != null) {
            subjectCN = getBCFromName(subject, BCStyle.CN);
            subjectE = getBCFromName(subject, BCStyle.E);
            subjectRDNs = consumeRDNs(subject);
        }

        if(issuer != null) {
            issuerCN = getBCFromName(issuer, BCStyle.CN);
            issuerRDNs = consumeRDNs(issuer);
        }
        this.errorMsg = errorMsg;
    }

    @Deprecated
    public PdfSigInfo(Exception ex) {
        // Throwable.toString includes the exception's class name, unlike the getMessage text used
        // by the typed constructors.
        this(ex.toString());
    }

    @Deprecated
    public PdfSigInfo(String errMsg) {
        this.valid = false;
        this.errorMsg = errMsg;
        // A fixed type is used because these deprecated constructors receive no type.
        this.type = "unknown";
    }

    /**
     * Builds one pair per RDN, in the name's order, and keeps only the first attribute of a
     * multi-valued RDN. A null name gives an empty array. For example, a name with two RDNs, C and
     * CN, yields two entries keyed by the style's display names for those types.
     */
    private static RelDN[] consumeRDNs(X500Name sn) {
        List<RelDN> arr = new ArrayList<RelDN>();
        if (sn != null) {
            RDN[] rdns = sn.getRDNs();
            for (int i = 0; i < rdns.length; i++) {
                RDN rdn = rdns[i];

                AttributeTypeAndValue first = rdn.getFirst();
                ASN1ObjectIdentifier type = first.getType();
                String name = names.oidToDisplayName(type);
                // The value is formatted with toString here, while getBCFromName uses
                // IETFUtils.valueToString, so the same attribute can appear differently in the RDN
                // list than in subjectCN or issuerCN.
                String value = first.getValue().toString();

                if (name != null) {
                    arr.add(new RelDN(name, value));
                } else {
                    // No display name known: fall back to the dotted OID
                    arr.add(new RelDN(type.getId(), value));
                }
            }
        }
        return arr.toArray(new RelDN[0]);
    }

    /**
     * Returns the value of the first attribute of the first RDN whose type equals oid, formatted
     * by IETFUtils.valueToString. When the name has no such RDN, it returns null. sn must not be
     * null.
     */
    private static String getBCFromName(X500Name sn, ASN1ObjectIdentifier oid) {
        RDN[] rdns = sn.getRDNs(oid);
        if (rdns.length > 0) {
            RDN rdn = rdns[0];

            AttributeTypeAndValue first = rdn.getFirst();
            return IETFUtils.valueToString(first.getValue());
        }
        return null;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIssuerCN() {
        return issuerCN;
    }

    public void setIssuerCN(String issuerCN) {
        this.issuerCN = issuerCN;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    public void setSubjectCN(String subjectCN) {
        this.subjectCN = subjectCN;
    }

    public String getSubjectE() {
        return subjectE;
    }

    public void setSubjectE(String subjectE) {
        this.subjectE = subjectE;
    }

    public Date getSigDate() {
        return sigDate;
    }

    public void setSigDate(Date sigDate) {
        this.sigDate = sigDate;
    }

    public boolean isWithSignedTimestamps() {
        return withSignedTimestamps;
    }

    public void setWithSignedTimestamps(boolean withSignedTimestamps) {
        this.withSignedTimestamps = withSignedTimestamps;
    }

    public TST[] getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(TST[] timestamps) {
        this.timestamps = timestamps;
    }

    public boolean isWithValidatedTimestamp() {
        return withValidatedTimestamp;
    }

    public void setWithValidatedTimestamp(boolean withValidatedTimestamp) {
        this.withValidatedTimestamp = withValidatedTimestamp;
    }

    public RelDN[] getIssuerRDNs() {
        return issuerRDNs;
    }

    public void setIssuerRDNs(RelDN[] issuerRDNs) {
        this.issuerRDNs = issuerRDNs;
    }

    public RelDN[] getSubjectRDNs() {
        return subjectRDNs;
    }

    public void setSubjectRDNs(RelDN[] subjectRDNs) {
        this.subjectRDNs = subjectRDNs;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSupportsLTV() {
        return supportsLTV;
    }

    public void setSupportsLTV(boolean supportsLTV) {
        this.supportsLTV = supportsLTV;
    }

}
