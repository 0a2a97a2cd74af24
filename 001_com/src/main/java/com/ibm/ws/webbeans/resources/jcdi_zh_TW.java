/*
 * Traditional Chinese message texts that ResourceBundle.getBundle loads for the zh_TW locale
 * suffix. Any id missing here resolves through a parent bundle when getBundle has chained one.
 */
package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

public class jcdi_zh_TW extends ListResourceBundle {

    /**
     * ListResourceBundle calls this to build its lookup, and every row pairs a String message id
     * with its text.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array; the {0} markers are filled by position when the text is
        // formatted.
        return resources;
    }

    /**
     * The message resources keyed by message id.
     */
    private final static Object[][] resources = {

    {
        "CWOWB0100",
        "CWOWB0100I: 已啟用 JCDI 功能。"
    },

    {
        "CWOWB0101",
        "CWOWB0101I: JCDI 自訂內容 {0} 已設為 {1}"
    },

    {
        "CWOWB0102",
        "CWOWB0102E: 發生 JCDI 錯誤：{0}"
    },

    {
        "CWOWB0103",
        "CWOWB0103E: 處理配置時，發生錯誤：{0}"
    },    

    {
        "CWOWB0104",
        "CWOWB0104E: 無法啟動下列應用程式的 EJB 生命週期：{0}"
    },
   
    {
        "CWOWB0105",
        "CWOWB0105E: 找不到類別載入器來載入下列類別：{0}"
    },
    
    {
        "CWOWB0106",
        "CWOWB0106I: 已停用 JCDI 功能。"
    },    

    {
        "CWOWB0107",
        "CWOWB0107I: 下列應用程式已停用 JCDI 功能：{0}"
    },

    {
        "CWOWB0108",
        "CWOWB0108I: 追逐執行時期資訊清單類別路徑項目時發生錯誤：{0}，原因：{1} "
    },

    {
        "CWOWB0109",
        "CWOWB0109E: \" 無法辨識下列項目的 BDA：{0}"
    },
    
    {
        "CWOWB0110",
        "CWOWB0110W: 警告：{0}"
    }
    };
}
