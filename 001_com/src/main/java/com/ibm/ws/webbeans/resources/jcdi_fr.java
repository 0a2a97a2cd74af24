package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_fr extends ListResourceBundle {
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
        // The texts are formatted with MessageFormat, where a single ' starts a quoted span, so
        // each apostrophe is written twice.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {
                                                 { "CWOWB0100", "CWOWB0100I: La fonctionnalité JCDI est activée. " },

                                                 // {0} = JCDI property name
                                                 // {1} = JCDI property value
                                                 { "CWOWB0101", "CWOWB0101I: La propriété personnalisée JCDI {0} est réglée à {1}" },
                                                 { "CWOWB0102", "CWOWB0102E: Une erreur JCDI est survenue : {0}" },
                                                 { "CWOWB0103", "CWOWB0103E: Une erreur s''est produite lors du traitement de la configuration : {0}." },
                                                 { "CWOWB0104", "CWOWB0104E: Le cycle de vie d''EJB de l''application suivante n''a pas pu commencer : {0}" },
                                                 { "CWOWB0105", "CWOWB0105E: Impossible de localiser un chargeur de classe pour charger la classe suivante : {0}" },
                                                 { "CWOWB0106", "CWOWB0106I: La fonctionnalité JCDI est désactivée. " },
                                                 { "CWOWB0107", "CWOWB0107I: La fonctionnalité JCDI est désactivée pour l''application suivante : {0} " },
                                                 { "CWOWB0108",
                                                  "CWOWB0108I: Erreur lors de la recherche d''entrée de chemin d''accès aux classes de manifeste d''exécution : {0} Motif : {1} " },
                                                 { "CWOWB0109", "CWOWB0109E: \" BDA n''est PAS reconnu pour :  {0}" },
                                                 { "CWOWB0110", "CWOWB0110W: Avertissement : {0}" } };
}
