/*
 * setParameter fills static fields that every later executa call reads, so it must run before any
 * request; Updater and UsuarioUpdater call executa and decode its answer with getGson. Each
 * request builds a fresh SSLContext from the bundled certificate, opens one connection, writes the
 * optional body, checks the status and reads the whole answer as UTF-8 before disconnecting.
 */
package com.veldevia.rdv.sincronismo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldevia.rdv.exceptions.AcessoNegado;
import com.veldevia.rdv.exceptions.FalhaComunicacao;
import com.veldevia.rdv.util.Base64;
import com.veldevia.rdv.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Opens the HTTPS connections to the RDV web service: "https://" + server + path, trusting only
 * the certificate in res/raw/prati, with the badge and the 6-digit password as HTTP Basic auth.
 * Bodies are JSON; java.util.Date fields travel as FORMATO_DATA.
 */
public class ConnectionFactory {

    private static final String FORMATO_DATA = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Static, so one configuration is shared by all callers and threads, and the latest
     * setParameter wins.
     */
    private static String server;
    private static String user;
    private static String password;

    public static void setParameter(String server, String user, String password) {
        ConnectionFactory.server = server;
        ConnectionFactory.user = user;
        ConnectionFactory.password = password;
    }

    static Gson getGson() {
        return new GsonBuilder().setDateFormat(FORMATO_DATA).create();
    }

    /**
     * Sends the request and returns the response body. 401/403 raise AcessoNegado; a server that
     * can't be reached or any other failure raises FalhaComunicacao.
     */
    static String executa(Context context, String metodo, String path, String corpo) {
        HttpsURLConnection conexao = null;
        int status;
        String resposta;

        try {
            conexao = (HttpsURLConnection) new URL("https://" + server + path).openConnection();
            conexao.setSSLSocketFactory(getSSLContext(context).getSocketFactory());
            // Up to 15 s to connect and 60 s between reads; a timeout is an IOException, which the
            // generic catch turns into FalhaComunicacao.
            conexao.setConnectTimeout(15000);
            conexao.setReadTimeout(60000);
            conexao.setRequestMethod(metodo);
            // The credentials are user + ":" + password as UTF-8 bytes in Base64 on one line; for
            // example, badge 1001 and password 123456 encode the bytes of "1001:123456".
            conexao.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeBytes((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
            conexao.setRequestProperty("Accept", "application/json");

            // GET callers pass null, so they send no body and never set doOutput.
            if (corpo != null) {
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream saida = conexao.getOutputStream();
                saida.write(corpo.getBytes(StandardCharsets.UTF_8));
                // The body is complete once the stream is closed, before the status is read.
                saida.close();
            }

            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status line arrives.
            status = conexao.getResponseCode();
            if (status == HttpsURLConnection.HTTP_UNAUTHORIZED || status == HttpsURLConnection.HTTP_FORBIDDEN) {
                Log.e("RDV", "Acesso negado em " + path + ": HTTP " + status);
                throw new AcessoNegado();
            }
            // Any other status outside 2xx, such as 404 or 500, counts as a communication failure.
            if (status < 200 || status >= 300) {
                Log.e("RDV", "Falha em " + path + ": HTTP " + status);
                throw new FalhaComunicacao();
            }

            // Reads to the end of the stream in 8 KB chunks and decodes only once, so a multi-byte
            // UTF-8 character split across two chunks stays whole.
            InputStream entrada = conexao.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1) {
                bytes.write(buffer, 0, lidos);
            }
            entrada.close();
            resposta = new String(bytes.toByteArray(), StandardCharsets.UTF_8);

        } catch (AcessoNegado | FalhaComunicacao e) {
            throw e;
        } catch (Exception e) {
            Log.e("RDV", "Falha ao comunicar com " + server + path + ": " + e);
            throw new FalhaComunicacao();
        } finally {
            if (conexao != null) {
                conexao.disconnect();
            }
        }

        return resposta;
    }

    /**
     * The trust store holds only the one certificate, so a server chain not anchored in it fails
     * the handshake, which surfaces as FalhaComunicacao.
     */
    private static SSLContext getSSLContext(Context context) throws Exception {
        InputStream certificado = Utils.getArquivoCertificado(context);
        Certificate ca;
        try {
            ca = CertificateFactory.getInstance("X.509").generateCertificate(certificado);
        } finally {
            certificado.close();
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty store; setCertificateEntry needs a loaded store.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("prati", ca);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With no key managers, the client presents no certificate and authenticates only through
        // the Authorization header.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }
}
