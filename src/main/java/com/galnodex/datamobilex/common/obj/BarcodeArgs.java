/*
 * Normalizes one scanned barcode string and classifies it. The public constructors trim the input,
 * strip GS1 prefix markers, recognize parenthesized SSCC forms, and, when settings allow, parse
 * GS1 application identifiers into gs1Tags and a bracketed modifiedGs1Barcode. They then clear
 * unprintable characters from barcode and fullBarcode, while rawBarcode keeps the trimmed scan.
 * The is* predicates classify the cleaned barcode by type, length and prefix. The marking checks
 * ask a MarkingLocator once and cache the type it returns. Instances cross component boundaries as
 * a Parcelable that carries only the strings and the type.
 */
package com.galnodex.datamobilex.common.obj;

import static com.galnodex.datamobilex.common.enums.BarcodeTypes.CODE128;
import static com.galnodex.datamobilex.common.enums.BarcodeTypes.DATA_MATRIX;
import static com.galnodex.datamobilex.common.enums.BarcodeTypes.EAN;
import static com.galnodex.datamobilex.common.enums.BarcodeTypes.GS1;
import static com.galnodex.datamobilex.common.enums.BarcodeTypes.GS1_DATA_MATRIX;
import static com.galnodex.datamobilex.common.enums.BarcodeTypes.PDF417;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnodex.datamobilex.common.enums.BarcodeTypes;
import com.galnodex.datamobilex.common.extensions.CommonExtKt;
import com.galnodex.datamobilex.common.helpers.GS1FullParser;
import com.galnodex.datamobilex.common.helpers.NewGS1Parser;
import com.galnodex.datamobilex.common.marking.Marking;
import com.galnodex.datamobilex.common.marking.Marking.Type;
import com.galnodex.datamobilex.common.marking.MarkingLocator;
import com.galnodex.datamobilex.common.utils.BarcodeUtils;
import com.galnodex.datamobilex.core.ext.StringExtensions;
import com.galnodex.datamobilex.repositories.Repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarcodeArgs implements Parcelable {

    public String barcode;
    public String fullBarcode;
    /**
     * Only trimmed at the end; the GS1, SSCC and unprintable-character steps rewrite barcode and
     * fullBarcode but never this field.
     */
    public String rawBarcode; // Нужно хранить четко так как сканируется
    public BarcodeTypes barcodeType;

    /**
     * Symbology code as reported by the scanner, set only by the three-argument constructor; stays
     * empty otherwise.
     */
    public String rawBarcodeType = "";
    /**
     * Built by appending "[code]value" pairs during GS1 parsing, so it must start empty rather
     * than null.
     */
    public String modifiedGs1Barcode = "";

    public GS1Tags gs1Tags = null;
    public Kiz kiz = null; // TODO: Потом на использование Marking переделать

    /**
     * Guards the lazy marking lookup so the locator is consulted at most once per instance.
     */
    private boolean hasInstanceMarkingLocator = false;
    private Marking.Type markingType = null;

    /**
     * Reads fields in exactly the order writeToParcel writes them. gs1Tags, kiz and the cached
     * marking state are not in the parcel, so a restored instance has them at their defaults and
     * recomputes the marking type on first use.
     */
    protected BarcodeArgs(Parcel in) {
        barcode = in.readString();
        fullBarcode = in.readString();
        rawBarcode = in.readString();
        rawBarcodeType = in.readString();
        barcodeType = BarcodeTypes.values()[in.readInt()];
        modifiedGs1Barcode = in.readString();

    }

    public BarcodeArgs(String rawBarcode, BarcodeTypes barcodeType) {
        // trimEnd is applied separately to each of the three fields before any other processing.
        this.barcode = BarcodeUtils.INSTANCE.trimEnd(rawBarcode);
        this.fullBarcode = BarcodeUtils.INSTANCE.trimEnd(rawBarcode);
        this.rawBarcode = BarcodeUtils.INSTANCE.trimEnd(rawBarcode);
        this.barcodeType = barcodeType;
        // The order matters: GS1 markers are stripped before the SSCC check and parsing. isFakeGs1
        // reads the gs1Tags set by parsing. Clearing runs last, so the parsers see barcode before
        // it is cleared.
        checkAndRemoveGs1Symbols();
        checkIsSscc();
        setGs1TagsIfGs1();
        // A GS1 code that yields no tags is downgraded to CODE128. This includes parsing that is
        // disabled or that threw, because both leave gs1Tags null.
        if (isFakeGs1()) {
            this.barcodeType = BarcodeTypes.CODE128;
        }
        removeUnprintableSymbols();
    }

    public BarcodeArgs(String rawBarcode) {
        this(rawBarcode, BarcodeTypes.CODE128);
    }

    public BarcodeArgs(String barcode, BarcodeTypes barcodeType, String symCode) {
        this(barcode, barcodeType);
        this.rawBarcodeType = symCode;
    }

    /**
     * Maps a numeric symbology code: 11 gives EAN, 15 and 188 give GS1, 17 gives PDF417, 27 gives
     * DATA_MATRIX, and anything else keeps CODE128. Unlike the other constructors, this one does
     * not downgrade GS1 codes without tags and leaves rawBarcodeType empty.
     */
    public BarcodeArgs(String barcode, int symCode) {
        this.barcode = BarcodeUtils.INSTANCE.trimEnd(barcode);
        this.fullBarcode = BarcodeUtils.INSTANCE.trimEnd(barcode);
        this.rawBarcode = BarcodeUtils.INSTANCE.trimEnd(barcode);
        this.barcodeType = CODE128;

        switch (symCode) {
            case 11:
                this.barcodeType = EAN;
                break;
            case 15:
                this.barcodeType = GS1;
                break;
            case 17:
                this.barcodeType = PDF417;
                break;
            case 27:
                this.barcodeType = DATA_MATRIX;
                break;
            case 188:
                this.barcodeType = GS1;
                break;
            default:
                break;
        }

        checkAndRemoveGs1Symbols();
        checkIsSscc();
        setGs1TagsIfGs1();
        removeUnprintableSymbols();
    }

    private void checkAndRemoveGs1Symbols() {
        // Triggers on character code 29 or on any of the three marker strings. Only the marker
        // strings are removed here; character 29 stays in the string.
        if (barcode.indexOf(29) != -1 ||
                barcode.contains("<FNC1>") || barcode.contains("]C1") || barcode.contains("]d2")) {
            String modifiedBarcode = barcode.replace("<FNC1>", "").replace("]C1", "").replace("]d2", "");
            barcode = fullBarcode = modifiedBarcode;

            // With auto-conversion enabled, any non-GS1 type, including EAN or CODE128, becomes
            // GS1_DATA_MATRIX once a marker is found.
            if (
                    Repository.INSTANCE.getSettings()
                            .device()
                            .isBarcodeTypeAutoConvertEnabled() &&
                    barcodeType != GS1
            )
                barcodeType = GS1_DATA_MATRIX;
        }
    }

    private void checkInstanceMarkingLocator(MarkingLocator markingLocator) {
        if (!hasInstanceMarkingLocator)
            defineMarkingType(markingLocator);
    }

    /**
     * Uses barcode, modifiedGs1Barcode and barcodeType as they are at the first call. Later setter
     * calls or other locators do not change the cached type, and a null result leaves markingType
     * null.
     */
    private void defineMarkingType(MarkingLocator markingLocator) {
        hasInstanceMarkingLocator = true;
        // Определяем тип Маркировки по штрихкоду
        Marking markingInstance = markingLocator.getMarkingInstanceByBarcode(barcode, modifiedGs1Barcode, barcodeType);
        if (markingInstance != null) {
            markingType = markingInstance.getType();
        }
    }

    private void checkIsSscc() {
        // Example: "(00)" plus 18 digits is 22 characters, starting "(" with "(00)" as its first
        // four, so it passes. It becomes the 20-digit string, and CODE128 is promoted to GS1.
        if(barcode.startsWith("(00)") && (barcodeType == GS1 || barcodeType == GS1_DATA_MATRIX || isSsCcCode())) {
            barcode = barcode.replace("(", "").replace(")", "");
            fullBarcode = fullBarcode.replace("(", "").replace(")", "");
            barcodeType = barcodeType == CODE128 ? GS1 : barcodeType;
        }
    }

    public boolean isSsCcCode()
    {
        // Lengths 20 and 18 match regardless of content; length 22 requires a parenthesized
        // two-character prefix such as "(00)".
        return  (barcode.length() == 20) ||
                (barcode.length() == 18) ||
                ((barcode.length() == 22) && barcode.startsWith("(") && barcode.substring(0,4).endsWith(")"));
    }

    private Boolean isFakeGs1() {
        return barcodeType == GS1 && (gs1Tags == null || gs1Tags.getData().isEmpty());
    }

    private void setGs1TagsIfGs1() {
        // Throwable is caught, so any parser failure, including an empty value for code 335,
        // resets gs1Tags to null. modifiedGs1Barcode may then hold only the pairs appended before
        // the failure.
        try {
            if (
                    (barcodeType == GS1 || barcodeType == GS1_DATA_MATRIX)
                    && Repository.INSTANCE.getSettings().gs1().getUseGsParse()
            ) {
                GS1FullParser gs1FullParser = new GS1FullParser(barcode);
                GS1Tags gs1Tags = gs1FullParser.parse();
                setGS1Tags(gs1Tags);

                // A second parser is run on the same barcode only to build modifiedGs1Barcode;
                // gs1Tags comes from the first one.
                NewGS1Parser newGS1Parser = new NewGS1Parser(barcode);
                List<GS1FullParser.AII> parsedGs1 = newGS1Parser.parse();
                Map<String, String> gs1Codes = new HashMap<>();
                for (int idx = 0; idx < parsedGs1.size(); idx ++) {
                    String code = parsedGs1.get(idx).getCode();
                    String value = parsedGs1.get(idx).getData();

                    // A code repeated with an identical value clears the whole string and stops
                    // the loop. A repeat with a different value overwrites the map entry and is
                    // still appended.
                    if (gs1Codes.containsKey(code) && gs1Codes.get(code).equals(value)) {
                        modifiedGs1Barcode = "";
                        break;
                    }

                    gs1Codes.put(code, value);
                    // Moves the first value character into the code: code "335" with value
                    // "2001234" is appended as "[3352]001234".
                    if (code.equals("335") && value != null) {
                        code = code + value.charAt(0);
                        value = value.substring(1);
                    }
                    modifiedGs1Barcode += "[" + code + "]" + value;
                }
            }
        } catch (Throwable e) {
            // Если парсер не справился с этим баркодом
            e.printStackTrace();
            setGS1Tags(null);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(barcode);
        dest.writeString(fullBarcode);
        dest.writeString(rawBarcode);
        dest.writeString(rawBarcodeType);
        dest.writeInt(barcodeType.getId());
        dest.writeString(modifiedGs1Barcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void removeUnprintableSymbols() {
        this.barcode = clearBarcode(this.barcode);
        this.fullBarcode = clearBarcode(this.fullBarcode);
    }

    private String clearBarcode(String barcode) {
        return StringExtensions.INSTANCE.removeUnprintableSymbols(barcode);
    }

    public static final Creator<BarcodeArgs> CREATOR = new Creator<BarcodeArgs>() {
        @Override
        public BarcodeArgs createFromParcel(Parcel in) {
            return new BarcodeArgs(in);
        }

        @Override
        public BarcodeArgs[] newArray(int size) {
            return new BarcodeArgs[size];
        }
    };


    /**
     * True for any EAN-typed code, or for any type when the length is 8, 12, 13 or 14, regardless
     * of content.
     */
    public boolean isEAN13(){
        if (CommonExtKt.javaNullOrEmpty(barcode)) return false;

        if (barcodeType == EAN) return true;
        return barcode.length() == 8 || barcode.length() == 12 || barcode.length() == 13 || barcode.length() == 14;
    }

    public boolean isBoxEgais(){
        if (CommonExtKt.javaNullOrEmpty(barcode)) return false;

        // startsWith with offset 12 checks the thirteenth character; the pallet check uses the
        // same position with '2' or '4'.
        return barcode.length() == 26 && (barcode.startsWith("1", 12) || barcode.startsWith("3", 12));
    }

    public boolean isUPL(){
        if (CommonExtKt.javaNullOrEmpty(barcode)) return false;

        return barcode.startsWith("UPL");
    }

    public boolean isCompositePallet(){
        if (CommonExtKt.javaNullOrEmpty(barcode)) return false;

        // после префикса "103" идут блоки по 15 символов
        int length = barcode.length() - 3;
        // Example: "103" plus 15 characters is 18 long, so 15 % 15 == 0 is true. The 78-character
        // cap allows up to five blocks, and "103" alone also passes with zero blocks.
        return barcode.startsWith("103") && length % 15 == 0 && barcode.length() <= 78;
    }

    public boolean isUPLEgais(){
        if (CommonExtKt.javaNullOrEmpty(barcode)) return false;

        // These prefixes overlap isEAN13 at lengths 8 and 14, so callers that check both get true
        // from both.
        return (barcode.startsWith("00") || barcode.startsWith("01")) &&
                // исключаем из выборки УПЛ-ков штрихкоды длиной 12 и 13
                barcode.length() != 12 && barcode.length() != 13;
    }

    public boolean isPalletEgais(){
        if (CommonExtKt.javaNullOrEmpty(barcode)) return false;

        return barcode.length() == 26 && (barcode.startsWith("2", 12) || barcode.startsWith("4", 12));
    }

    public boolean isPDF417(){
        if (CommonExtKt.javaNullOrEmpty(barcode)) return false;

        // Length alone is enough for 68 or 150, whatever the reported type.
        return barcodeType == PDF417 || barcode.length() == 68 || barcode.length() == 150;
    }

    public boolean isMarkingCode(MarkingLocator markingLocator) {
        checkInstanceMarkingLocator(markingLocator);
        // Any located marking type except plain GS1 counts as a marking code.
        return markingType != null && markingType != Type.GS1;
    }

    public boolean isMarkingCigarettesCode(MarkingLocator markingLocator) {
        checkInstanceMarkingLocator(markingLocator);
        return markingType == Type.TOBACCO_UNIT;
    }

    public boolean isMarkingBlockCode(MarkingLocator markingLocator) {
        checkInstanceMarkingLocator(markingLocator);
        return markingType == Type.TOBACCO_BLOCK;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getFullBarcode() {
        return fullBarcode;
    }

    public void setFullBarcode(String fullBarcode) {
        this.fullBarcode = fullBarcode;
    }

    public BarcodeTypes getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(BarcodeTypes barcodeType) {
        this.barcodeType = barcodeType;
    }

    public GS1Tags getGS1Tags() {
        return gs1Tags;
    }

    public void setGS1Tags(GS1Tags gs1Tags) {
        this.gs1Tags = gs1Tags;
    }

    public String getTypeName(){
        if (this.barcodeType == BarcodeTypes.CODE128) return "CODE128";
        if (this.barcodeType == BarcodeTypes.EAN) return "EAN";
        if (this.barcodeType == BarcodeTypes.DATA_MATRIX) return "DMX";
        if (this.barcodeType == BarcodeTypes.PDF417) return "PDF";
        if (this.barcodeType == BarcodeTypes.GS1) return "GS1_EAN";
        if (this.barcodeType == BarcodeTypes.GS1_DATA_MATRIX) return "GS1_DMX";
        // QR_CODE, UNKNOWN and any other type fall through to "NONE".
        return "NONE";
    }
}
