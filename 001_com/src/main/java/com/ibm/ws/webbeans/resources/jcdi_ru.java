/*
 * Russian message texts for the jcdi bundle family, chosen by ResourceBundle.getBundle for the ru
 * locale suffix. ListResourceBundle asks getContents for the id-to-text rows and answers getString
 * calls from them.
 */
package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

public class jcdi_ru extends ListResourceBundle {

    /**
     * Each row must hold exactly one String message id followed by its text, because
     * ListResourceBundle reads the rows as key and value pairs.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array. With MessageFormat, CWOWB0110 and the argument "disk
        // full" gives "CWOWB0110W: Предупреждение: disk full".
        return resources;
    }

    /**
     * The message resources keyed by message id.
     */
    private final static Object[][] resources = {

    {
        "CWOWB0100",
        "CWOWB0100I: Включена функциональность JCDI. "
    },

    {
        "CWOWB0101",
        "CWOWB0101I: Пользовательскому свойству JCDI {0} присвоено значение {1}."
    },

    {
        "CWOWB0102",
        "CWOWB0102E: Ошибка JCDI: {0}"
    },        

    {
        "CWOWB0103",
        "CWOWB0103E: Ошибка обработки конфигурации: {0}"
    },

    {
        "CWOWB0104",
        "CWOWB0104E: Не удалось запустить жизненный цикл EJB для следующего приложения: {0}"
    },
    
    {
        "CWOWB0105",
        "CWOWB0105E: Не удалось найти загрузчик для следующего класса: {0}"
    },
  
    {
        "CWOWB0106",
        "CWOWB0106I: Функциональность JCDI выключена. "
    },    

    {
        "CWOWB0107",
        "CWOWB0107I: Функциональность JCDI выключена для следующего приложения: {0} "
    },

    {
        "CWOWB0108",
        "CWOWB0108I: Ошибка выполнения поиска записи пути к классам манифеста: {0} Причина: {1} "
    },

    {
        "CWOWB0109",
        "CWOWB0109E: \" BDA НЕ распознан для:  {0}"
    },

    {
        "CWOWB0110",
        "CWOWB0110W: Предупреждение: {0}"
    }        

    };
}
