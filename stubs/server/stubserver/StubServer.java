/*
 * Stand-in for the company's RDV web service (not the real one, which can't be had here): a small
 * HTTPS server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers what the app asks, from the
 * seed data in stubs/server/seed.json, and keeps what the app sends in memory.
 *
 * Protocol (as com.veldevia.rdv.sincronismo speaks it):
 * - every call carries HTTP Basic auth: badge (nrMatricula) and the first 6 digits of the CPF;
 *   unknown badge or wrong password -> 401, inactive employee -> 403;
 * - POST /ws/usuario {"cpf": full CPF} -> the employee (RdvFuncionario), 401 when the CPF differs;
 * - GET /ws/dadosServidor, /ws/clientes, /ws/contas, /ws/municipios -> JSON arrays;
 * - GET /ws/despesas, /ws/pessoas, /ws/viagens, /ws/viagensRecusadas -> the caller's own records;
 * - POST /ws/sendDespesa, /ws/sendPessoaEnvolvida, /ws/sendViagem, /ws/sendViagemRecusada store
 *   the record under the caller, by its key, so a later import returns it.
 * java.util.Date fields travel as "yyyy-MM-dd'T'HH:mm:ss" (the app's ConnectionFactory uses the
 * same format).
 *
 * Run: java -cp <test classpath> -Dstub.port=8443 stubserver.StubServer [port]
 * Files: key in stubs/server/localhost.p12 (password "stubrdv"), its certificate is
 * src/main/res/raw/prati; the folder is taken from -Dstub.dir (default stubs/server).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final int PORTA_PADRAO = 8443;
    public static final String SENHA_CHAVE = "stubrdv";

    /** Kinds of the user's records, as the import paths name them. */
    public static final String DESPESAS = "despesas";
    public static final String PESSOAS = "pessoas";
    public static final String VIAGENS = "viagens";
    public static final String VIAGENS_RECUSADAS = "viagensRecusadas";

    private static final String FORMATO_DATA = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String FORMATO_DESPESA = "yyyy-MM-dd";
    private static final String FORMATO_VIAGEM = "dd/MM/yyyy HH:mm:ss";
    private static final String EPOCA_MS = "ms";
    private static final Pattern HOJE = Pattern.compile("hoje([+-]\\d+)?");

    private final File dir;
    private final List<JsonObject> funcionarios = new ArrayList<>();
    private final JsonArray contas;
    private final JsonArray clientes;
    private final JsonArray municipios;
    /** badge -> kind -> key -> record */
    private final Map<String, Map<String, Map<String, JsonObject>>> registros = new HashMap<>();
    /** kind -> records received through the send paths, in arrival order */
    private final Map<String, List<JsonObject>> recebidos = new HashMap<>();

    private HttpsServer server;

    /** Loads the seed from -Dstub.dir (default stubs/server, relative to the working directory). */
    public StubServer() throws IOException {
        this(new File(System.getProperty("stub.dir", "stubs/server")));
    }

    public StubServer(File dir) throws IOException {
        this.dir = dir;
        JsonObject seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "seed.json")),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }

        for (JsonElement e : seed.getAsJsonArray("funcionarios")) {
            funcionarios.add(datas(e.getAsJsonObject(), FORMATO_DATA, "dtFechamento", "dtVctoseguro",
                    "dtVctoipva", "dtVctolic", "dtVctosegObr"));
        }
        contas = seed.getAsJsonArray("contas");
        for (JsonElement e : contas) {
            datas(e.getAsJsonObject(), FORMATO_DATA, "dtVigini", "dtVigfin");
        }
        clientes = seed.getAsJsonArray("clientes");
        municipios = seed.getAsJsonArray("municipios");

        for (Map.Entry<String, JsonElement> usuario : seed.getAsJsonObject("registros").entrySet()) {
            JsonObject tipos = usuario.getValue().getAsJsonObject();
            for (String tipo : new String[]{DESPESAS, PESSOAS, VIAGENS, VIAGENS_RECUSADAS}) {
                if (!tipos.has(tipo)) {
                    continue;
                }
                for (JsonElement e : tipos.getAsJsonArray(tipo)) {
                    guarda(usuario.getKey(), tipo, datasDoTipo(tipo, e.getAsJsonObject()));
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("stub.port", PORTA_PADRAO);
        StubServer stub = new StubServer();
        stub.start(porta);
        System.out.println("Stub do web service RDV em https://localhost:" + stub.getPort());
    }

    /** Binds 127.0.0.1:porta (0 = a free port, see getPort) and starts serving. */
    public void start(int porta) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "localhost.p12"))) {
            keyStore.load(in, SENHA_CHAVE.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, SENHA_CHAVE.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ws/", this::atende);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the send paths received for a kind (DESPESAS, PESSOAS, VIAGENS, VIAGENS_RECUSADAS). */
    public synchronized List<JsonObject> getRecebidos(String tipo) {
        List<JsonObject> lista = recebidos.get(tipo);
        return lista == null ? new ArrayList<>() : new ArrayList<>(lista);
    }

    private void atende(HttpExchange troca) throws IOException {
        try {
            String path = troca.getRequestURI().getPath();
            String metodo = troca.getRequestMethod();
            String corpo = lerCorpo(troca);

            JsonObject funcionario = autentica(troca);
            if (funcionario == null) {
                responde(troca, 401, "{\"erro\":\"acesso negado\"}");
                return;
            }
            if (!funcionario.get("stAtivo").getAsBoolean()) {
                responde(troca, 403, "{\"erro\":\"funcionario inativo\"}");
                return;
            }
            String cracha = funcionario.get("nrMatricula").getAsString();

            if (metodo.equals("POST")) {
                switch (path) {
                    case "/ws/usuario":
                        JsonObject pedido = JsonParser.parseString(corpo).getAsJsonObject();
                        if (!pedido.has("cpf") || !funcionario.get("cpf").getAsString()
                                .equals(pedido.get("cpf").getAsString())) {
                            responde(troca, 401, "{\"erro\":\"cpf nao confere\"}");
                        } else {
                            responde(troca, 200, funcionario.toString());
                        }
                        return;
                    case "/ws/sendDespesa":
                        recebe(troca, cracha, DESPESAS, corpo);
                        return;
                    case "/ws/sendPessoaEnvolvida":
                        recebe(troca, cracha, PESSOAS, corpo);
                        return;
                    case "/ws/sendViagem":
                        recebe(troca, cracha, VIAGENS, corpo);
                        return;
                    case "/ws/sendViagemRecusada":
                        recebe(troca, cracha, VIAGENS_RECUSADAS, corpo);
                        return;
                    default:
                        break;
                }
            } else if (metodo.equals("GET")) {
                switch (path) {
                    case "/ws/dadosServidor":
                        JsonObject dados = new JsonObject();
                        dados.addProperty("id", 1);
                        dados.addProperty("dataHoraServidor",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        JsonArray lista = new JsonArray();
                        lista.add(dados);
                        responde(troca, 200, lista.toString());
                        return;
                    case "/ws/clientes":
                        responde(troca, 200, clientes.toString());
                        return;
                    case "/ws/contas":
                        responde(troca, 200, contas.toString());
                        return;
                    case "/ws/municipios":
                        responde(troca, 200, municipios.toString());
                        return;
                    case "/ws/despesas":
                    case "/ws/pessoas":
                    case "/ws/viagens":
                    case "/ws/viagensRecusadas":
                        responde(troca, 200, registrosDo(cracha, path.substring("/ws/".length())).toString());
                        return;
                    default:
                        break;
                }
            }
            responde(troca, 404, "{\"erro\":\"nao encontrado\"}");
        } catch (RuntimeException e) {
            responde(troca, 400, "{\"erro\":\"requisicao invalida\"}");
        }
    }

    /** The active or inactive employee named by the Basic auth, or null when it doesn't match. */
    private JsonObject autentica(HttpExchange troca) {
        String auth = troca.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String par = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int i = par.indexOf(':');
        if (i < 0) {
            return null;
        }
        String usuario = par.substring(0, i);
        String senha = par.substring(i + 1);
        for (JsonObject f : funcionarios) {
            String cpf = f.get("cpf").getAsString();
            if (f.get("nrMatricula").getAsString().equals(usuario) && cpf.substring(0, 6).equals(senha)) {
                return f;
            }
        }
        return null;
    }

    private void recebe(HttpExchange troca, String cracha, String tipo, String corpo) throws IOException {
        JsonObject registro = JsonParser.parseString(corpo).getAsJsonObject();
        synchronized (this) {
            guarda(cracha, tipo, registro);
            recebidos.computeIfAbsent(tipo, k -> new ArrayList<>()).add(registro);
        }
        responde(troca, 200, registro.toString());
    }

    private synchronized void guarda(String cracha, String tipo, JsonObject registro) {
        registros.computeIfAbsent(cracha, k -> new HashMap<>())
                .computeIfAbsent(tipo, k -> new LinkedHashMap<>())
                .put(chave(tipo, registro), registro);
    }

    private synchronized JsonArray registrosDo(String cracha, String tipo) {
        JsonArray lista = new JsonArray();
        Map<String, Map<String, JsonObject>> tipos = registros.get(cracha);
        if (tipos != null && tipos.get(tipo) != null) {
            for (JsonObject registro : tipos.get(tipo).values()) {
                lista.add(registro);
            }
        }
        return lista;
    }

    /** The record's key: the code fields the app itself upserts by. */
    private static String chave(String tipo, JsonObject r) {
        switch (tipo) {
            case DESPESAS:
                return texto(r, "codDespesa");
            case PESSOAS:
                return texto(r, "codDespesa") + "/" + texto(r, "codPessoa");
            case VIAGENS:
                return texto(r, "codViagem");
            default:
                return texto(r, "codViagemRecusada");
        }
    }

    private static String texto(JsonObject r, String campo) {
        JsonElement e = r.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject datasDoTipo(String tipo, JsonObject r) {
        switch (tipo) {
            case DESPESAS:
                return datas(r, FORMATO_DESPESA, "dataLancamento", "dataDespesa", "dataEnvio");
            case VIAGENS:
                return datas(r, FORMATO_VIAGEM, "dataLancamento", "dataViagem");
            case VIAGENS_RECUSADAS:
                return datas(r, EPOCA_MS, "dataRegistro");
            default:
                return r;
        }
    }

    /** Turns "hoje", "hoje-N" or "hoje+N" (midnight, N days from today) in the fields into the format. */
    private static JsonObject datas(JsonObject r, String formato, String... campos) {
        for (String campo : campos) {
            JsonElement e = r.get(campo);
            if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
                continue;
            }
            Matcher m = HOJE.matcher(e.getAsString());
            if (!m.matches()) {
                continue;
            }
            Calendar dia = Calendar.getInstance();
            dia.set(Calendar.HOUR_OF_DAY, 0);
            dia.set(Calendar.MINUTE, 0);
            dia.set(Calendar.SECOND, 0);
            dia.set(Calendar.MILLISECOND, 0);
            if (m.group(1) != null) {
                dia.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            }
            if (formato.equals(EPOCA_MS)) {
                r.addProperty(campo, dia.getTimeInMillis());
            } else {
                r.addProperty(campo, new SimpleDateFormat(formato).format(dia.getTime()));
            }
        }
        return r;
    }

    private static String lerCorpo(HttpExchange troca) throws IOException {
        try (InputStream in = troca.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, lidos);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void responde(HttpExchange troca, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(bytes);
        }
    }
}
