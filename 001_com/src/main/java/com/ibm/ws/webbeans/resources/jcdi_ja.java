package com.ibm.ws.webbeans.resources;

import java.util.ListResourceBundle;

/**
 * NLS Properties message catalog for the JCDI messages.
 */
public class jcdi_ja extends ListResourceBundle {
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
        // Each text starts with its own message id, so the id stays the same whatever the
        // language. Only the wording after the id is translated.
        return resources;
    }

    /** The actual array of translatable strings. */
    private static final Object[][] resources = {

                                                 { "CWOWB0100", "CWOWB0100I: JCDI 機能が有効になっています。 " },
                                                 { "CWOWB0101", "CWOWB0101I: JCDI カスタム・プロパティー {0} が {1} に設定されています。" },
                                                 { "CWOWB0102", "CWOWB0102E: JCDI エラーが発生しました: {0}" },
                                                 { "CWOWB0103", "CWOWB0103E: 構成を処理中にエラーが発生しました: {0}" },
                                                 { "CWOWB0104", "CWOWB0104E: 次のアプリケーションの EJB ライフサイクルを開始できませんでした: {0}" },
                                                 { "CWOWB0105", "CWOWB0105E: 次のクラスをロードするためのクラス・ローダーが見つかりませんでした: {0}" },
                                                 { "CWOWB0106", "CWOWB0106I: JCDI 機能は無効になっています。 " },
                                                 { "CWOWB0107", "CWOWB0107I: JCDI 機能は、次のアプリケーションに対して無効になっています: {0} " },
                                                 { "CWOWB0108", "CWOWB0108I: ランタイム・マニフェスト・クラスパス・エントリーの追跡中にエラーが発生しました: {0} 理由: {1} " },
                                                 { "CWOWB0109", "CWOWB0109E: \" {0} に BDA が認識されませんでした。" },
                                                 { "CWOWB0110", "CWOWB0110W: 警告: {0}" } };
}
