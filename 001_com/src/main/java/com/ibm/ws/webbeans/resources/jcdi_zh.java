/*
 * Simplified Chinese message texts that ResourceBundle.getBundle loads for the zh locale suffix.
 * ListResourceBundle reads the id-to-text rows from getContents and answers lookups by message id.
 */
package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

public class jcdi_zh extends ListResourceBundle {

    /**
     * Rows must stay {message id, text} pairs, and each id is the lookup key.
     */
    @Override
    public Object[][] getContents() {
        // The texts keep {0} and {1} for a formatter to fill by position.
        return resources;
    }

    /**
     * The message resources keyed by message id.
     */
    private final static Object[][] resources = {

    {
        "CWOWB0100",
        "CWOWB0100I: 启用了 JCDI 功能。"
    },

    {
        "CWOWB0101",
        "CWOWB0101I: JCDI 定制属性 {0} 设置为 {1}"
    },

    {
        "CWOWB0102",
        "CWOWB0102E: 发生了 JCDI 错误：{0}"
    },

    {
        "CWOWB0103",
        "CWOWB0103E: 处理配置时发生错误：{0}"
    },    

    {
        "CWOWB0104",
        "CWOWB0104E: 无法启动以下应用程序的 EJB 生命周期：{0}"
    },
   
    {
        "CWOWB0105",
        "CWOWB0105E: 无法找到用来装入类 {0} 的类装入器"
    },
    
    {
        "CWOWB0106",
        "CWOWB0106I: 禁用了 JCDI 功能。"
    },    

    {
        "CWOWB0107",
        "CWOWB0107I: 对应用程序 {0} 禁用了 JCDI 功能"
    },

    {
        "CWOWB0108",
        "CWOWB0108I: 追逐运行时清单类路径条目时出错：{0} 原因：{1} "
    },

    {
        "CWOWB0109",
        "CWOWB0109E: \" 未能识别 {0} 的 BDA"
    },
    
    {
        "CWOWB0110",
        "CWOWB0110W: 警告：{0}"
    }
    };
}
