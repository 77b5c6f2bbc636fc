/*
 * Supplies Traditional Chinese text for a software license acceptance flow as a Java resource
 * bundle, keyed by the names that calling code looks up. It covers both the windowed prompts
 * (titles, buttons, headings, print error messages) and the console prompts. The console prompts
 * tell the user which numbers to type, such as 1 to accept, 2 to decline, 3 to print, 5 for
 * English terms and 99 to go back. The standard ResourceBundle lookup finds this class by the
 * zh_TW suffix on its name and reads every entry through getContents.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese Resources
 */

public class LapResource_zh_TW extends ListResourceBundle
{
    private static final String copyright_notice =
        "Licensed Materials - Property of IBM (c) Copyright IBM Corp. 2005, 2008."
        + "  All Rights Reserved. US Government Users Restricted "
        + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.";

    static final Object[][] contents = {
        {"winfontSize", "12"},
        {"unixfontSize", "14"},
        {
            "declinedMsgB",
            "\u60A8\u78BA\u5B9A\u8981\u62D2\u7D55\u672C\u6388\u6B0A\u5408\u7D04\uFF1F"}, {
            "declinedMsgA",
            "\u60A8\u9078\u64C7\u62D2\u7D55\u672C\u6388\u6B0A\u5408\u7D04\u3002\u5B89\u88DD尚未完成\u3002\u60A8\u53EF於稍後重新安裝，或將本\u300C程式\u300D退回原銷售廠商 (IBM 或其轉銷商)，並要求退還已付款項\u3002"},
        {
            "print",
            "列印"}, {
            "accept",
            "接受"}, {
            "title",
            "軟體授權合約"}, {
            "no",
            "否"}, {
            "heading",
            "使用本「程式」前，請先仔細閱讀隨附的授權合約\u3002一旦您選擇「接受」或使用本「程式」，即\u8868示您接受本合約中的條款\u3002若您選擇「拒絕」，將不會完成安裝，且您不得使用本「程式」\u3002"}, {
            "yes",
            "是"}, {
            "language.toggle",
            "繁體中文"}, {
            "decline",
            "拒絕"}, {
            "clilangmsg",
            "Software Licensing Agreement\n"}, {
            "clilang2msg",
            "Please enter the number that corresponds to the language you prefer.\n"}, {
            "climsg1",
            "Software Licensing Agreement"}, {
            "climsg2",
            "按下 Enter 鍵，即可在畫面上顯示授權合約\u3002安裝本程式前，請仔細閱讀本合約\u3002閱讀本合約後，  " +
                "貴客戶有機會接受或拒絕本合約\u3002若  " +
                "貴客戶選擇拒絕本合約，則安裝程序無法完成，且  " +
                "貴客戶不得使用本程式" +
                "。\n"}, {
            "clicontmsg",
            "按下 Enter 鍵，可繼續檢視本授權合約，或請輸入 \"1\" 以接受本合約，輸入 \"2\" 以拒絕本合約，輸入 \"3\" 以列印" +
                "本合約，輸入 \"5\" 以檢視英文條款，或" +
                "輸入 \"99\" 以返回前一個畫面。"}, {
            "clicontmsg_nonibm",
            "按下 Enter 鍵，可繼續檢視本授權合約，或請輸入 \"1\" 以接受本合約，輸入 \"2\" 以拒絕本合約，輸入 \"3\" 以列印" +
                "本合約，輸入 \"4\" 以閱讀非 IBM 條款，輸入 \"5\" 以檢視英文條款，或" +
                "輸入 \"99\" 以返回前一個畫面。"}, {
            "clicfmmsg",
            "貴客戶已選擇拒絕本授權合約\u3002本程式之安裝程序將" +
                "終止\u3002若  " +
                "貴客戶確定要拒絕本授權合約" +
                "，請重新輸入 \"2\"，以表確認\u3002否則，請輸入 \"1\" 以接受本授權合約" +
                "，或按下 Enter 鍵，繼續閱讀本合約。\n"}, {
            "cliaccmsg",
            "貴客戶已完成檢閱本授權合約\u3002請輸入" +
                " \"1\" 以接受本合約，或輸入 \"2\" 以拒絕本合約" +
                "。若  " +
                "貴客戶選擇拒絕本合約，" +
                "則安裝程序無法完成，且  " +
                "貴客戶不得使用本程式" +
                "。\n"}, {
            "assumedFontWidth",
            "18"}, {
            "assumedFontHeight",
            "16"}, {
            "iswi_heading_key",
            "請仔細閱讀下列授權合約\u3002"}, {
            "iswi_accept_key",
            "我接受授權合約中的條款"}, {
            "iswi_decline_key",
            "我不接受授權合約中的條款"}, {
            "print_error_msg_key_a",
            "印表機錯誤\u3002無法列印「授權合約」\u3002"}, {
            "print_error_msg_key_b",
            "請按 '確定'，以返回「授權接受程序」\u3002"}, {
            "printing_error_title",
            "列印時發生錯誤"}, {
            "printing_error_no_printers",
            "未針對本系統配置任何印表機\u3002"}, {
            "view_non_ibm_key",
            "閱讀非 IBM 條款\u3002"}, {
            "iswi_accept_with_non_ibm_key",
            "我接受 IBM 與非 IBM 條款\u3002"}, };

    /**
     * ListResourceBundle calls this to build its key table, so it must return every key this
     * locale provides. It returns the static array itself rather than a copy, so any change made
     * to that array would also change the bundle.
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
