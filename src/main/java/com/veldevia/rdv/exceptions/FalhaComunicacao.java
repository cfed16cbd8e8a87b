/*
 * Unchecked exception whose only constructor sets a fixed server-communication failure message.
 */
package com.veldevia.rdv.exceptions;

public class FalhaComunicacao extends RuntimeException{

    public FalhaComunicacao(){
        super("Falha ao comunicar com o servidor.");
    }

}
