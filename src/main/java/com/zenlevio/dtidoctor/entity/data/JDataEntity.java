/*
 * Carries one record as a single serializable bean whose fields cover doctor profiles, schedule
 * days, consultation orders, patient history, images and auth data, and any field never set stays
 * null. Every scalar is a String, including ages, amounts, dates and flags, so no parsing or range
 * checks happen here and callers convert values themselves. Nested records sit in lists of the
 * inner Images and DataList types and of other entity types. Nothing is computed: each accessor
 * reads or writes exactly one field, and toString prints only a subset of them.
 */
package com.zenlevio.dtidoctor.entity.data;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping any field changes that value, and bytes written with the old class
 * shape then fail to read back with an InvalidClassException.
 */
public class JDataEntity implements Serializable {


    /**
     * Elements are the inner DataList type, which is non-static, so each one must be created
     * through an existing instance, e.g. entity.new DataList(), and keeps a reference back to it.
     * toString prints this list through each element's own toString.
     */
    private List<DataList> dataList;
    /**
     * code, id and nam describe this record itself. DataList declares fields with the same three
     * names, but they are separate fields, and setting one never touches the other.
     */
    private String code;
    private String id;
    private String nam;
    /**
     * The schedule date is split into three independent strings with no validation, so a month of
     * "13", or "2" versus "02", is stored exactly as given. Parse each part before comparing
     * dates, because as strings "10" sorts before "9".
     */
    private String schedulingType;  //排班类型
    private String year;        //年
    private String month;       //月
    private String day;         //日

    private String workTime;   //从业时间
    private String workExperience;   //工作经历
    private String professionalField;  //专业领域
    private String educationBackground;//学业背景
    private String introductionMemo;   //简介

    /**
     * evaluation, evaluationMemo and evaluationVal are three unrelated slots. Nothing here derives
     * one from another, so code that fills in a rating must set each field it needs.
     */
    private String evaluation;  //评价
    private String orderCode;   //订单编号
    /**
     * createDate is a plain string, so its format is whatever the producer used. Sorting it as
     * text is chronological only for fixed-width formats such as year-month-day with zero padding.
     */
    private String createDate;  //时间
    private String consultingTitle; //标题
    private String sex;

    /**
     * age is text, so a value like "35" must be parsed before any arithmetic. Integer.parseInt
     * throws NumberFormatException on a blank or null string.
     */
    private String age;
    /**
     * mobile1, mobile2, mobile and phone are four independent fields with no fallback between
     * them. Reading one that was never set gives null even when another holds a number.
     */
    private String mobile1;
    private String mobile2;

    /**
     * callBackTime, the callBackTimeStart/End pair and the actualCallBackTimeStart/End pair are
     * five separate strings. None is computed from the others, and nothing checks that a start
     * comes before its end.
     */
    private String callBackTime;
    private String memo;
    private String orderStatus;
    private String patientName;
    private String replyType;
    private String cardId;
    /**
     * Money values are text and must be parsed before arithmetic. For instance, new
     * BigDecimal("30.00") minus a couponsMeony of "5.00" gives 25.00, while a null string throws
     * NullPointerException and a blank one throws NumberFormatException.
     */
    private String orderAmount;
    private String consultingMemo;
    private String couponsMeony;
    private String evaluationMemo;
    private String evaluationVal;
    private String complete;
    private String doctorName;
    private String doctorLevel;
    private String hospitalName;
    private String authStatus;
    private String account;
    private String doctorId ;
    private String doctorType;
    /**
     * forenoon and afternoon hold the two halves of a schedule day as separate strings, so one
     * half can be set while the other stays null.
     */
    private String forenoon;
    private String afternoon;
    private String stime;

    private String authImg1;
    private String authImg2;
    private String intrImg;
    private String authImg1Suffix;
    private String authImg2Suffix;
    private String authImgSuffix;
    private String callBackTimeStart;//回电时间开始时间
    private String callBackTimeEnd;//回电时间结束时间

    private String mobile;//医生电话

    /**
     * phone is declared further down. Java lets a method use a field declared later in the class,
     * so the scattered order of fields and accessors here has no effect on behavior.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;   //患者手机号
    private List<Images> images;

    private String address;
    private String headImgUrl;

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    private String aliasName;

    public String getFriendId() {
        return friendId;
    }

    public String getGroupName() {
        return groupName;
    }

    private String groupName;

    /**
     * Prints a fixed subset of fields in a fixed order, each wrapped in single quotes, so an unset
     * field shows as id='null'. dataList prints through List.toString and DataList.toString,
     * giving dataList=[DataList{id='1', nam='a', code='b', parent_id='null'}], or dataList=null
     * when unset. Fields such as phone, account, images, fees and the history pairs are not
     * printed, so a new field shows up here only if it is added by hand.
     */
    @Override
    public String toString() {
        return "JDataEntity{" +
                "id='" + id + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", doctorLevel='" + doctorLevel + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", hlevel='" + hlevel + '\'' +
                ", deparName='" + deparName + '\'' +
                ", cardId='" + cardId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", dataList=" + dataList +
                ", nam='" + nam + '\'' +
                ", code='" + code + '\'' +
                ", professionalField='" + professionalField + '\'' +
                ", workTime='" + workTime + '\'' +
                ", educationBackground='" + educationBackground + '\'' +
                ", workExperience='" + workExperience + '\'' +
                ", introductionMemo='" + introductionMemo + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", evaluation='" + evaluation + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", createDate='" + createDate + '\'' +
                ", consultingTitle='" + consultingTitle + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", mobile1='" + mobile1 + '\'' +
                ", mobile2='" + mobile2 + '\'' +
                ", callBackTime='" + callBackTime + '\'' +
                ", memo='" + memo + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", patientName='" + patientName + '\'' +
                ", replyType='" + replyType + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", consultingMemo='" + consultingMemo + '\'' +
                ", couponsMeony='" + couponsMeony + '\'' +
                ", evaluationMemo='" + evaluationMemo + '\'' +
                ", evaluationVal='" + evaluationVal + '\'' +
                ", complete='" + complete + '\'' +
                ", callBackTimeStart='" + callBackTimeStart + '\'' +
                ", callBackTimeEnd='" + callBackTimeEnd + '\'' +
                ", day='" + day + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", schedulingType='" + schedulingType + '\'' +
                ", stime='" + stime + '\'' +
                ", doctorType='" + doctorType + '\'' +
                ", forenoon='" + forenoon + '\'' +
                ", afternoon='" + afternoon + '\'' +
                ", authStatus='" + authStatus + '\'' +
                ", authImg1='" + authImg1 + '\'' +
                ", authImg2='" + authImg2 + '\'' +
                ", intrImg='" + intrImg + '\'' +
                ", authImg1Suffix='" + authImg1Suffix + '\'' +
                ", authImg2Suffix='" + authImg2Suffix + '\'' +
                ", authImgSuffix='" + authImgSuffix + '\'' +
                '}';
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }



    /**
     * This is a non-static inner class: instances exist only through an enclosing JDataEntity,
     * such as entity.new Images(), and hold a hidden reference to it. Serializing an Images object
     * therefore also writes out its whole outer entity.
     */
    public class Images implements Serializable{
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * imgUrl and filePath are two separate strings, and neither is derived from the other, so
         * one can be set without the other.
         */
        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        private String filePath;


    }

    private String hlevel;//医院等级
    private String deparName;//科室名称

    private String friendId;//好友ID

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /**
     * Returns the stored list reference itself, not a copy, so a caller that adds or removes
     * images changes this entity. setImages likewise keeps the caller's own list.
     */
    public List<Images> getImages() {
        return images;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    public String getAuthImg1() {
        return authImg1;
    }

    public void setAuthImg1(String authImg1) {
        this.authImg1 = authImg1;
    }

    public String getAuthImg2() {
        return authImg2;
    }

    public void setAuthImg2(String authImg2) {
        this.authImg2 = authImg2;
    }

    public String getIntrImg() {
        return intrImg;
    }

    public void setIntrImg(String intrImg) {
        this.intrImg = intrImg;
    }

    public String getFeesMax() {
        return feesMax;
    }

    public void setFeesMax(String feesMax) {
        this.feesMax = feesMax;
    }

    public String getTimeSmall() {
        return timeSmall;
    }

    public void setTimeSmall(String timeSmall) {
        this.timeSmall = timeSmall;
    }

    public String getFeesSmall() {
        return feesSmall;
    }

    public void setFeesSmall(String feesSmall) {
        this.feesSmall = feesSmall;
    }

    public String getTimeMax() {
        return timeMax;
    }

    public void setTimeMax(String timeMax) {
        this.timeMax = timeMax;
    }

    /**
     * feesMax/feesSmall and timeMax/timeSmall form two ranges stored as independent strings.
     * Nothing checks that the small value is at most the max, and comparing them as text misorders
     * values, since "100" sorts before "50".
     */
    private String feesMax;
    private String feesSmall;
    private String timeMax;
    private String timeSmall;

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    /**
     * fees is a single amount kept apart from the feesSmall to feesMax range, and nothing checks
     * that it falls inside that range.
     */
    private String fees;

    public String getUsework() {
        return usework;
    }

    public void setUsework(String usework) {
        this.usework = usework;
    }

    private  String  usework;

    public String getSetType() {
        return setType;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    private String setType;

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    private String certificateUrl;
    /**
     * This field is distinct from deparName declared above, and each has its own accessors. A
     * value written with setDepartName is not seen by getDeparName, and only deparName is printed
     * by toString.
     */
    private String departName;

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    /**
     * Returns the stored list itself, as getImages does, so changes a caller makes to it show up
     * in this entity.
     */
    public List<IndexImage> getIndexImage() {
        return indexImage;
    }

    public void setIndexImage(List<IndexImage> indexImage) {
        this.indexImage = indexImage;
    }

    private List<IndexImage> indexImage;

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    private String timeLength;//预约时长

    public String getActualCallBackTimeStart() {
        return actualCallBackTimeStart;
    }

    public void setActualCallBackTimeStart(String actualCallBackTimeStart) {
        this.actualCallBackTimeStart = actualCallBackTimeStart;
    }

    public String getActualCallBackTimeEnd() {
        return actualCallBackTimeEnd;
    }

    public void setActualCallBackTimeEnd(String actualCallBackTimeEnd) {
        this.actualCallBackTimeEnd = actualCallBackTimeEnd;
    }

    private String actualCallBackTimeStart;//就诊开始时间
    private String actualCallBackTimeEnd;//就诊结束时间

    /**
     * This list is held apart from the familyHistory and familyHistoryInput strings below. Nothing
     * keeps the list and the strings consistent, so code that reads family history must pick
     * whichever one the producer filled.
     */
    private List<FamilyHistorys> familyHistorys;

    public List<FamilyHistorys> getFamilyHistorys() {
        return familyHistorys;
    }

    public void setFamilyHistorys(List<FamilyHistorys> familyHistorys) {
        this.familyHistorys = familyHistorys;
    }

    public String getObstericalHistory() {
        return obstericalHistory;
    }

    public void setObstericalHistory(String obstericalHistory) {
        this.obstericalHistory = obstericalHistory;
    }

    public String getObstericalHistoryInput() {
        return obstericalHistoryInput;
    }

    public void setObstericalHistoryInput(String obstericalHistoryInput) {
        this.obstericalHistoryInput = obstericalHistoryInput;
    }

    /**
     * Each history category here (obsterical history, surgery, family history, drug allergy, taboo
     * and contact allergy) is a pair of a main value and a matching Input string. The pairs are
     * plain fields with no link between them, so setting surgery leaves surgeryInput unchanged,
     * and either may be null.
     */
    private String obstericalHistory;
    private  String obstericalHistoryInput;

    public String getSurgery() {
        return surgery;
    }

    public void setSurgery(String surgery) {
        this.surgery = surgery;
    }

    public String getSurgeryInput() {
        return surgeryInput;
    }

    public void setSurgeryInput(String surgeryInput) {
        this.surgeryInput = surgeryInput;
    }

    private  String surgery;
    private  String surgeryInput;

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getFamilyHistoryInput() {
        return familyHistoryInput;
    }

    public void setFamilyHistoryInput(String familyHistoryInput) {
        this.familyHistoryInput = familyHistoryInput;
    }

    private  String familyHistory;
    private  String familyHistoryInput;

    public String getDrugAallergy() {
        return drugAallergy;
    }

    public void setDrugAallergy(String drugAallergy) {
        this.drugAallergy = drugAallergy;
    }

    public String getDrugAallergyInput() {
        return drugAallergyInput;
    }

    public void setDrugAallergyInput(String drugAallergyInput) {
        this.drugAallergyInput = drugAallergyInput;
    }

    private   String drugAallergy;
    private   String drugAallergyInput;

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getTabooInput() {
        return tabooInput;
    }

    public void setTabooInput(String tabooInput) {
        this.tabooInput = tabooInput;
    }

    private   String taboo;
    private   String tabooInput;

    public String getContactAallergy() {
        return contactAallergy;
    }

    public void setContactAallergy(String contactAallergy) {
        this.contactAallergy = contactAallergy;
    }

    public String getContactAallergyInput() {
        return contactAallergyInput;
    }

    public void setContactAallergyInput(String contactAallergyInput) {
        this.contactAallergyInput = contactAallergyInput;
    }

    private   String contactAallergy;
    private   String contactAallergyInput;

    public String getUpUrl() {
        return upUrl;
    }

    public void setUpUrl(String upUrl) {
        this.upUrl = upUrl;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public String getShowCode() {
        return showCode;
    }

    public void setShowCode(String showCode) {
        this.showCode = showCode;
    }

    /**
     * These are the same three fields as the entity package's File class. No method here converts
     * between File and this entity, so values are copied across by hand, field by field.
     */
    private String upUrl;
    private String  vCode;
    private String  showCode;
    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    private String groupId;//群ID

    public String getAuthMemo() {
        return authMemo;
    }

    public void setAuthMemo(String authMemo) {
        this.authMemo = authMemo;
    }

    private String authMemo;

    /**
     * Returns the live list. setDataList replaces the reference outright, and a null list is
     * allowed and prints as dataList=null.
     */
    public List<DataList> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataList> dataList) {
        this.dataList = dataList;
    }

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getEducationBackground() {
        return educationBackground;
    }

    public void setEducationBackground(String educationBackground) {
        this.educationBackground = educationBackground;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public String getIntroductionMemo() {
        return introductionMemo;
    }

    public void setIntroductionMemo(String introductionMemo) {
        this.introductionMemo = introductionMemo;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfessionalField() {
        return professionalField;
    }

    public void setProfessionalField(String professionalField) {
        this.professionalField = professionalField;
    }






    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSchedulingType() {
        return schedulingType;
    }

    public void setSchedulingType(String schedulingType) {
        this.schedulingType = schedulingType;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }





    public String getForenoon() {
        return forenoon;
    }

    public void setForenoon(String forenoon) {
        this.forenoon = forenoon;
    }

    public String getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(String afternoon) {
        this.afternoon = afternoon;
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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getConsultingTitle() {
        return consultingTitle;
    }

    public void setConsultingTitle(String consultingTitle) {
        this.consultingTitle = consultingTitle;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getCallBackTime() {
        return callBackTime;
    }

    public void setCallBackTime(String callBackTime) {
        this.callBackTime = callBackTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getConsultingMemo() {
        return consultingMemo;
    }

    public void setConsultingMemo(String consultingMemo) {
        this.consultingMemo = consultingMemo;
    }

    public String getCouponsMeony() {
        return couponsMeony;
    }

    public void setCouponsMeony(String couponsMeony) {
        this.couponsMeony = couponsMeony;
    }

    public String getEvaluationMemo() {
        return evaluationMemo;
    }

    public void setEvaluationMemo(String evaluationMemo) {
        this.evaluationMemo = evaluationMemo;
    }

    public String getEvaluationVal() {
        return evaluationVal;
    }

    public void setEvaluationVal(String evaluationVal) {
        this.evaluationVal = evaluationVal;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getCallBackTimeStart() {
        return callBackTimeStart;
    }

    public void setCallBackTimeStart(String callBackTimeStart) {
        this.callBackTimeStart = callBackTimeStart;
    }

    public String getCallBackTimeEnd() {
        return callBackTimeEnd;
    }

    public void setCallBackTimeEnd(String callBackTimeEnd) {
        this.callBackTimeEnd = callBackTimeEnd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHlevel() {
        return hlevel;
    }

    public void setHlevel(String hlevel) {
        this.hlevel = hlevel;
    }

    /**
     * A non-static inner record with id, nam, code and parent_id. Like Images, it is created only
     * through an enclosing JDataEntity and keeps a reference to it. Because both types implement
     * Serializable, writing a DataList also writes that outer entity, which in turn writes its own
     * dataList.
     */
    public class DataList implements Serializable {
        private String id;
        private String nam;
        private String code;

        /**
         * Prints all four fields in quotes. For example, an element with id "7", nam "x" and no
         * code or parent gives DataList{id='7', nam='x', code='null', parent_id='null'}.
         */
        @Override
        public String toString() {
            return "DataList{" +
                    "id='" + id + '\'' +
                    ", nam='" + nam + '\'' +
                    ", code='" + code + '\'' +
                    ", parent_id='" + parent_id + '\'' +
                    '}';
        }

        /**
         * JavaBeans naming derives the property parent_id from getParent_id and setParent_id, so
         * tools that map by property name expect that exact spelling, not parentId.
         */
        private String parent_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNam() {
            return nam;
        }

        public void setNam(String nam) {
            this.nam = nam;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }


}
