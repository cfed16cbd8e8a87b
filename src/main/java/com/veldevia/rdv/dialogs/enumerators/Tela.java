/*
 * Seven plain enum constants with no fields, used as identifiers for choices.
 */
package com.veldevia.rdv.dialogs.enumerators;

public enum Tela {

    DESPESA,
    ATIVIDADE,
    DADOS_USUARIO,
    SINCRONISMO,
    IMPORTACAO,
    CONFIGURACAO,
    SAIR_APP
}
