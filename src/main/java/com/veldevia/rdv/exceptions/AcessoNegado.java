/*
 * Unchecked exception whose only constructor sets a fixed access-denied message about the badge.
 */
package com.veldevia.rdv.exceptions;

public class AcessoNegado extends RuntimeException {

    public AcessoNegado(){
        super("Não foi possível validar o acesso, verifique se o CRACHÁ está liberado para a utilização dessa aplicação.");
    }
}
