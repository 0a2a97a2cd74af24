/*
 * Romanian message texts for the CWOWB0100 to CWOWB0110 ids. ResourceBundle.getBundle loads this
 * class for the ro locale suffix, and ListResourceBundle turns the rows from getContents into the
 * key lookup behind getString.
 */
package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

public class jcdi_ro extends ListResourceBundle {

    /**
     * Rows are {message id, text} pairs, and any id that is absent here is resolved through the
     * parent bundle when one is set.
     */
    @Override
    public Object[][] getContents() {
        // The {0} and {1} markers are positional: with MessageFormat and the arguments "x" and
        // "y", CWOWB0101 reads "CWOWB0101I: Proprietate personalizată JCDI x este setată pe y".
        return resources;
    }

    /**
     * The message resources keyed by message id.
     */
    private final static Object[][] resources = {

    {
        "CWOWB0100",
        "CWOWB0100I: Funcţionalitatea JCDI este activată. "
    },

    {
        "CWOWB0101",
        "CWOWB0101I: Proprietate personalizată JCDI {0} este setată pe {1}"
    },

    {
        "CWOWB0102",
        "CWOWB0102E: A apărut o eroare JCDI error: {0}"
    },

    {
        "CWOWB0103",
        "CWOWB0103E: A apărut o eroare în timpul procesării configuraţiei: {0}"
    },    

    {
        "CWOWB0104",
        "CWOWB0104E: Ciclul de viaţă al EJB nu a putut porni pentru următoarea aplicaţie: {0}"
    },
   
    {
        "CWOWB0105",
        "CWOWB0105E: Nu s-a putut localiza un încărcător de clasă pentru a încărca următoarea clasă: {0}"
    },
    
    {
        "CWOWB0106",
        "CWOWB0106I: Funcţionalitatea JCDI este dezactivată. "
    },
    
    {
        "CWOWB0107",
        "CWOWB0107I: Funcţionalitatea JCDI este dezactivată pentru următoarea aplicaţie: {0} "
    },

    {
        "CWOWB0108",
        "CWOWB0108I: Eroare la urmărirea intrării de cale clasă manifest runtime: {0} Motiv: {1} "
    },

    {
        "CWOWB0109",
        "CWOWB0109E: \" BDA Nerecunoscut pentru:  {0}"
    },   

    {
        "CWOWB0110",
        "CWOWB0110W: Avertisment: {0}"
    }

    };
}
