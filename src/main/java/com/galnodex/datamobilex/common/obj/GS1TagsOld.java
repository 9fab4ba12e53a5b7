package com.galnodex.datamobilex.common.obj;

/**
 * Значения GS1 штрихкода по фиксированному набору идентификаторов применения (старый разбор).
 */
public class GS1TagsOld {

    private String GTIN_t01;
    private String GTINOfConteiner_t02;
    private String PartNumber_t10;
    private String DateOfCreate_t11;
    private String DateOfExpiry_t17;
    private String Weight_t310y;
    private String t91;
    private String t95;

    public String getGTIN_t01() {
        return GTIN_t01;
    }

    public void setGTIN_t01(String GTIN_t01) {
        this.GTIN_t01 = GTIN_t01;
    }

    public String getGTINOfConteiner_t02() {
        return GTINOfConteiner_t02;
    }

    public void setGTINOfConteiner_t02(String GTINOfConteiner_t02) {
        this.GTINOfConteiner_t02 = GTINOfConteiner_t02;
    }

    public String getPartNumber_t10() {
        return PartNumber_t10;
    }

    public void setPartNumber_t10(String partNumber_t10) {
        PartNumber_t10 = partNumber_t10;
    }

    public String getDateOfCreate_t11() {
        return DateOfCreate_t11;
    }

    public void setDateOfCreate_t11(String dateOfCreate_t11) {
        DateOfCreate_t11 = dateOfCreate_t11;
    }

    public String getDateOfExpiry_t17() {
        return DateOfExpiry_t17;
    }

    public void setDateOfExpiry_t17(String dateOfExpiry_t17) {
        DateOfExpiry_t17 = dateOfExpiry_t17;
    }

    public String getWeight_t310y() {
        return Weight_t310y;
    }

    public void setWeight_t310y(String weight_t310y) {
        Weight_t310y = weight_t310y;
    }

    public String getT91() {
        return t91;
    }

    public void setT91(String t91) {
        this.t91 = t91;
    }

    public String getT95() {
        return t95;
    }

    public void setT95(String t95) {
        this.t95 = t95;
    }
}
