/*
 * Plain holder for one SMS history record. It keeps an id, the PUC expiry date, the number the
 * message was sent to and the message text, all as the strings given, with a getter and setter for
 * each field.
 */
package com.dorririo.puc.comman;

public class SmsHistory {

  private String id, puc_expiry_date, send_sms_number,sms_content;


    /**
     * All four arguments are Strings, so the compiler cannot catch swapped arguments. The order
     * must be id, expiry date, number, content.
     */
    public SmsHistory (String id, String puc_expiry_date,String send_sms_number,String sms_content)
    {
        this.id=id;
        this.puc_expiry_date=puc_expiry_date;
        this.send_sms_number=send_sms_number;
        this.sms_content=sms_content;

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getPuc_expiry_date() {
        return puc_expiry_date;
    }

    public void setPuc_expiry_date(String puc_expiry_date) {
        this.puc_expiry_date = puc_expiry_date;
    }

    public String getSend_sms_number() {
        return send_sms_number;
    }

    public void setSend_sms_number(String send_sms_number) {
        this.send_sms_number = send_sms_number;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
    }
}
