package cn.obvifen.sdk;

public class QdChannelSwitchResult {

    public String webpay_flags;
    public String renyun_flags;
    public String openlog_flags;
    public String charge_flags;

    public String web_OneFlag="";
    public String web_TwoFlag="";

    public QdChannelSwitchResult(String web_pay,String reyun_switch,String open_log,String charge_switch){
        this.webpay_flags=web_pay;
        this.renyun_flags=reyun_switch;
        this.openlog_flags=open_log;
        this.charge_flags=charge_switch;
    }

    public QdChannelSwitchResult(String web_pay,String reyun_switch,String open_log,String charge_switch,String Oflag,String Tfalg){
        this.webpay_flags=web_pay;
        this.renyun_flags=reyun_switch;
        this.openlog_flags=open_log;
        this.charge_flags=charge_switch;
        this.web_OneFlag=Oflag;
        this.web_TwoFlag=Tfalg;
    }

    public String toString(){
        return "LoginResult(webpay_flags: " + this.webpay_flags + "  renyun_flags: " + this.renyun_flags + "  openlog_flags: " + this.openlog_flags + "  charge_flags: " +  this.charge_flags +" web_OneFlag:"+web_OneFlag+" web_TwoFlag:"+web_TwoFlag +")";
    }



    public String toStringObvifen(){
        return "LoginResult(webpay_flags: " + this.webpay_flags + "  renyun_flags: " + this.renyun_flags + "  openlog_flags: " + this.openlog_flags + "  charge_flags: " +  this.charge_flags +")";
    }



}
