/*
 * Bean for the logged-in doctor's profile: private fields with plain getters and setters, and no
 * checks or conversions. Every String starts as null and sex as 0 until a setter runs. toString
 * builds a one-line text of the profile fields for logging.
 */
package com.zenlevio.dtidoctor.entity;

/**
 * 当前登录的医生（BaseAct/BaseFragment 的 user）：从偏好设置读出，提交请求时取手机号与密码
 */
public class UserEntity {

    private String mobile;        //手机号
    private String passwd;        //原始密码（提交时再做 MD5）
    private String account;       //账号
    private String name;          //姓名
    /**
     * An unset sex reads 0, the int default, which cannot be told apart from a sex stored as 0.
     */
    private int sex;              //性别
    /**
     * The age is kept as text, so no numeric or range check applies, and the getter returns
     * exactly the string that was set.
     */
    private String age;           //年龄
    private String cardId;        //身份证号
    private String address;       //地址
    /**
     * headpic holds the image data itself and headImgUrl its address. They are separate fields, so
     * setting one leaves the other unchanged.
     */
    private String headpic;       //头像（Base64）
    private String headImgUrl;    //头像地址
    private String doctorName;    //医生姓名
    private String doctorLevel;   //职称
    private String hospitalName;  //医院
    private String deparName;     //科室
    private String authStatus;    //认证状态
    private String certificateUrl; //资历证明图片地址
    /**
     * Like the head picture, the certificate has its address and its encoded image in two
     * independent fields.
     */
    private String certificateBase64; //资历证明图片（Base64）
    private String qrcode;        //二维码
    private String id;            //医生 id
    private String region_id;     //地区 id
    private String residents_id;  //居民 id

    /**
     * Returned as stored, with no format check; it is null until setMobile runs.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the value exactly as set, before any hashing.
     */
    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorLevel() {
        return doctorLevel;
    }

    public void setDoctorLevel(String doctorLevel) {
        this.doctorLevel = doctorLevel;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDeparName() {
        return deparName;
    }

    public void setDeparName(String deparName) {
        this.deparName = deparName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getCertificateBase64() {
        return certificateBase64;
    }

    public void setCertificateBase64(String certificateBase64) {
        this.certificateBase64 = certificateBase64;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    /**
     * The doctor id is text, and no numeric conversion is done here.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter name keeps the underscore, so JavaBeans-style introspection derives the property
     * name region_id from getRegion_id.
     */
    public String getRegion_id() {
        return region_id;
    }

    public String getResidents_id() {
        return residents_id;
    }

    /**
     * 日志用：不含密码和两张 Base64 图片
     */
    @Override
    public String toString() {
        // Null fields print as the word null, so a fresh object starts UserEntity{mobile=null,
        // account=null, name=null, sex=0, and so on.
        return "UserEntity{" +
                "mobile=" + mobile + ", " +
                "account=" + account + ", " +
                "name=" + name + ", " +
                "sex=" + sex + ", " +
                "age=" + age + ", " +
                "cardId=" + cardId + ", " +
                "address=" + address + ", " +
                "headImgUrl=" + headImgUrl + ", " +
                "doctorName=" + doctorName + ", " +
                "doctorLevel=" + doctorLevel + ", " +
                "hospitalName=" + hospitalName + ", " +
                "deparName=" + deparName + ", " +
                "authStatus=" + authStatus + ", " +
                "certificateUrl=" + certificateUrl + ", " +
                "qrcode=" + qrcode + ", " +
                "id=" + id + ", " +
                "region_id=" + region_id + ", " +
                "residents_id=" + residents_id + "}";
    }
}
