package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_de extends ListResourceBundle {
    /* ------------------------------------------------------------- */
    /* Externalized messages for this component are defined here.    */
    /* This class is to contain messages only.                       */
    /*                                                               */
    /* DO NOT store any methods or other variables in this class.    */
    /* Simply define the message name and the message text in the    */
    /* getContents() method.                                         */
    /* ------------------------------------------------------------- */
    /**
     * {@inheritDoc}
     */
    @Override
    public Object[][] getContents() {
        // ResourceBundle picks this class for the German locale by its _de suffix. Any key not
        // listed here is taken from the base jcdi bundle.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {
                                                 { "CWOWB0100", "CWOWB0100I: Die JCDI-Funktionalität ist aktiviert. " },

                                                 // {0} = JCDI property name
                                                 // {1} = JCDI property value
                                                 { "CWOWB0101", "CWOWB0101I: Die angepasste JCDI-Eigenschaft {0} wurde auf {1} gesetzt." },
                                                 { "CWOWB0102", "CWOWB0102E: Es ist ein JCDI-Fehler aufgetreten: {0}" },
                                                 { "CWOWB0103", "CWOWB0103E: Während der Verarbeitung der Konfiguration ist ein Fehler aufgetreten: {0}" },
                                                 { "CWOWB0104", "CWOWB0104E: Der EJB-Lebenszyklus für die folgende Anwendung konnte nicht gestartet werden: {0}" },
                                                 { "CWOWB0105", "CWOWB0105E: Es wurde kein Klassenladeprogramm gefunden, um die folgende Klasse zu laden: {0}" },
                                                 { "CWOWB0106", "CWOWB0106I: Die JCDI-Funktionalität ist inaktiviert. " },
                                                 { "CWOWB0107", "CWOWB0107I: Die JCDI-Funktionalität ist für die folgende Anwendung inaktiviert: {0} " },
                                                 { "CWOWB0108",
                                                  "CWOWB0108I: Fehler beim Verfolgen des Klassenpfadeintrags für das Laufzeitmanifest: {0} Ursache: {1} " },
                                                 { "CWOWB0109", "CWOWB0109E: \" BDA nicht erkannt für: {0}" },
                                                 { "CWOWB0110", "CWOWB0110W: Warnung: {0}" } };
}
