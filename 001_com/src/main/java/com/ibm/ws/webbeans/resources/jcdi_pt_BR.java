/*
 * Brazilian Portuguese message texts for the jcdi bundle family. getBundle matches the pt_BR
 * locale suffix to this class, and a key missing here can be found in a parent bundle, such as the
 * pt one, when getBundle chains it. ListResourceBundle builds its lookup from the pairs that
 * getContents returns.
 */
package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

public class jcdi_pt_BR extends ListResourceBundle {

    /**
     * Each row must stay a {message id, text} pair, and the id is the lookup key.
     */
    @Override
    public Object[][] getContents() {
        // Returns the static array itself, so every call shares the same rows.
        return resources;
    }

    /**
     * The message resources keyed by message id.
     */
    private final static Object[][] resources = {

    {
        "CWOWB0100",
        "CWOWB0100I: A funcionalidade do JCDI está ativada. "
    },

    {
        "CWOWB0101",
        "CWOWB0101I: A propriedade customizada do JCDI {0} está configurada como {1}"
    },

    {
        "CWOWB0102",
        "CWOWB0102E: Ocorreu um erro do JCDI: {0}"
    },

    {
        "CWOWB0103",
        "CWOWB0103E: Ocorreu um erro ao processar a configuração: {0}"
    },    

    {
        "CWOWB0104",
        "CWOWB0104E: O ciclo de vida do EJB para o seguinte aplicativo não pôde ser iniciado: {0}"
    },
    
    {
        "CWOWB0105",
        "CWOWB0105E: Não foi possível localizar um carregador de classe para carregar a seguinte classe: {0}"
    },
    
    {
        "CWOWB0106",
        "CWOWB0106I: A funcionalidade do JCDI está desativada. "
    },    

    {
        "CWOWB0107",
        "CWOWB0107I: A funcionalidade do JCDI está desativada para o seguinte aplicativo: {0} "
    },

    {
        "CWOWB0108",
        "CWOWB0108I: Erro ao procurar a entrada de caminho de classe do manifesto de tempo de execução: {0} Motivo: {1} "
    },

    {
        "CWOWB0109",
        "CWOWB0109E: \" BDA NÃO reconhecido para:  {0}"
    },
    
    {
        "CWOWB0110",
        "CWOWB0110W: Aviso: {0}"
    }

    };
}
