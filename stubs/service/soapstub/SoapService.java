// Stand-in for the app's web service (the ASMX SOAP service and its outstanding PDF page), for local runs and tests.
package soapstub;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the SOAP calls of the app's datathreads over the records of data.txt, and serves the
 * outstanding statement as a PDF. SOAP: every POST to a path ending ".asmx"; PDF: a GET of a path
 * ending "Outstandings.aspx". The HTTP layer is a small socket server rather than the JDK's
 * HttpServer, because the app asks for "//...Outstandings.aspx" and HttpServer reads a target
 * starting with "//" as an authority and answers 404 before any handler runs. Orders and new
 * retailers are kept in memory only.
 */
public class SoapService {
    static final String TEMPURI = "http://tempuri.org/";
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("M/d/yyyy");
    static final Map<String, Integer> FIELDS = Map.of("version", 1, "users", 7, "firms", 2, "companies", 1,
            "products", 12, "shortages", 1, "retailers", 4, "invoices", 7, "credits", 7, "newproducts", 6);

    record User(String type, String username, String password, String id, String name, String code, String grade) {}
    record Firm(String id, String name) {}
    record Product(String id, String firmId, String name, String company, String contents, String scheme,
                   String mrp, String pack, int stock, String casePack, String boxPack, int ptr) {
        String line() {
            return String.join("~", name, id, scheme, company, mrp, pack, "" + stock, contents, casePack, boxPack, "" + ptr);
        }
    }
    record Retailer(String id, String name, String grade, String code) {}
    record Entry(String retailerCode, String firmId, String no, String date, BigDecimal amount, BigDecimal received,
                 String salesman) {
        BigDecimal balance() { return amount.subtract(received); }
    }
    record NewProduct(String firmId, String line) {}
    record Order(boolean bySalesman, int no, LocalDate date, String firmName, String retailerId, String salesmanId,
                 String salesmanCode, String status, String remarks, String products) {}
    record Reply(int code, String type, byte[] body) {}

    /** The GetVersion reply; starts as the data file's version, tests may change it. */
    public volatile String version = "";
    private final List<User> users = new ArrayList<>();
    private final List<Firm> firms = new ArrayList<>();
    private final List<String> companies = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final List<String> shortages = new ArrayList<>();
    private final List<Retailer> retailers = new ArrayList<>();
    private final List<Entry> invoices = new ArrayList<>();
    private final List<Entry> credits = new ArrayList<>();
    private final List<NewProduct> newProducts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final ServerSocket server = new ServerSocket();
    private final ExecutorService pool = Executors.newFixedThreadPool(8, r -> daemon(r, "soapstub-call"));
    private final Thread acceptor = daemon(this::acceptLoop, "soapstub-accept");

    private SoapService() throws IOException {}

    /** Loads the data file (system property soapstub.data, default stubs/service/data.txt) and serves on 127.0.0.1:port. */
    public static SoapService start(int port) throws IOException {
        SoapService s = new SoapService();
        s.load(Path.of(System.getProperty("soapstub.data", "stubs/service/data.txt")));
        s.server.setReuseAddress(true);
        s.server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        s.acceptor.start();
        return s;
    }

    /** Stops at once and frees the port. */
    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    /** The bound port (useful after start(0)). */
    public int port() {
        return server.getLocalPort();
    }

    /** Port from args[0], else from the domainAddress string of src/main/res/values/strings.xml. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : portFromStrings(Path.of("src/main/res/values/strings.xml"));
        SoapService s = start(port);
        System.out.println("Stand-in web service on http://127.0.0.1:" + s.port()
                + "/ (SOAP: POST *.asmx, PDF: GET *Outstandings.aspx); Ctrl-C stops it");
        s.acceptor.join();
    }

    static int portFromStrings(Path strings) throws IOException {
        if (!Files.isRegularFile(strings))
            throw new IOException(strings.toAbsolutePath() + " not found; run from the project root or give the port as argument");
        Matcher m = Pattern.compile("name=\"domainAddress\"[^>]*>\\s*https?://[^:/<]+:(\\d+)").matcher(Files.readString(strings));
        if (!m.find()) throw new IOException("no port in the domainAddress of " + strings + "; give the port as argument");
        return Integer.parseInt(m.group(1));
    }

    // ---- data file ----

    private void load(Path file) throws IOException {
        String section = "";
        int n = 0;
        for (String raw : Files.readAllLines(file, UTF_8)) {
            n++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).strip().toLowerCase(Locale.ROOT);
                continue;
            }
            String[] f = line.split("~", section.equals("orders") ? 9 : -1);
            int want = section.equals("orders") ? 9 : FIELDS.getOrDefault(section, 0);
            if (want == 0 || f.length < (section.equals("users") ? 4 : want))
                throw new IOException(file + ":" + n + ": "
                        + (want == 0 ? "no known section" : "[" + section + "] needs " + want + " fields"));
            String[] v = new String[Math.max(want, f.length)];
            for (int i = 0; i < v.length; i++) v[i] = i < f.length ? f[i].strip() : "";
            try {
                add(section, v);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": " + e, e);
            }
        }
    }

    private void add(String section, String[] v) {
        switch (section) {
            case "version" -> version = v[0];
            case "users" -> users.add(new User(v[0], v[1], v[2], v[3], v[4], v[5], v[6]));
            case "firms" -> firms.add(new Firm(v[0], v[1]));
            case "companies" -> companies.add(v[0]);
            case "products" -> products.add(new Product(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
                    Integer.parseInt(v[8]), v[9], v[10], Integer.parseInt(v[11])));
            case "shortages" -> shortages.add(v[0]);
            case "retailers" -> retailers.add(new Retailer(v[0], v[1], v[2], v[3]));
            case "invoices", "credits" -> (section.equals("invoices") ? invoices : credits).add(
                    new Entry(v[0], v[1], v[2], v[3], new BigDecimal(v[4]), new BigDecimal(v[5]), v[6]));
            case "newproducts" -> newProducts.add(new NewProduct(v[0], String.join("~", v[1], v[2], v[3], v[4], v[5])));
            default -> orders.add(new Order(v[0].equalsIgnoreCase("S"), Integer.parseInt(v[1]), day(v[2]), v[3], v[4],
                    v[5], "", v[6], v[7], v[8]));
        }
    }

    /** "M/D/YYYY" (a time after a space is ignored), "today" or "today-N". */
    static LocalDate day(String s) {
        String d = s.strip().split("\\s+")[0];
        try {
            if (d.startsWith("today")) return LocalDate.now().minusDays(d.length() > 5 ? Integer.parseInt(d.substring(6)) : 0);
            return LocalDate.parse(d, MDY);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Bad date '" + s + "', expected M/D/YYYY");
        }
    }

    // ---- SOAP methods ----

    private Object call(String method, Map<String, String> p) {
        return switch (method) {
            case "GetUserData" -> userData(arg(p, "UserType"), arg(p, "username"), arg(p, "password"));
            case "GetVersion" -> version;
            case "GetAllFirms" -> Stream.concat(Stream.of("0~Select Firm"), firms.stream().map(f -> f.id() + "~" + f.name())).toList();
            case "GetCompaniesByFirm" -> products.stream().filter(ofFirm(arg(p, "FirmId"))).map(Product::company)
                    .distinct().sorted().toList();
            case "GetCompanyData" -> List.copyOf(companies);
            case "GetProductData" -> {
                String prefix = lower(arg(p, "Prod_Name"));
                yield products.stream().filter(ofFirm(arg(p, "firmId"))).filter(ofCompany(arg(p, "company_name")))
                        .filter(x -> lower(x.name()).startsWith(prefix)).map(Product::line).toList();
            }
            case "SearchProductsByContent" -> {
                String text = lower(arg(p, "Contents"));
                yield products.stream().filter(ofFirm(arg(p, "FirmId"))).filter(ofCompany(arg(p, "company_name")))
                        .map(Product::contents).filter(c -> lower(c).contains(text)).distinct().toList();
            }
            case "GetProductsByContentsSearch" -> products.stream().filter(ofFirm(arg(p, "FirmId")))
                    .filter(x -> x.contents().equalsIgnoreCase(arg(p, "Contents"))).map(Product::line).toList();
            case "GetSubstituteProducts" -> products.stream().filter(x -> x.id().equals(arg(p, "ProductId"))).findFirst()
                    .map(o -> products.stream().filter(x -> !x.id().equals(o.id()) && x.contents().equalsIgnoreCase(o.contents()))
                            .map(Product::line).toList()).orElse(List.of());
            case "GetRetailerData" -> retailers.stream().filter(r -> lower(r.name()).contains(lower(arg(p, "Retailer_Name"))))
                    .map(r -> String.join(";", r.name(), r.id(), r.grade(), r.code())).toList();
            case "GetAllDebitBalance" -> money(invoices.stream().filter(e -> e.retailerCode().equals(arg(p, "RetailerCode")))
                    .map(Entry::balance).reduce(BigDecimal.ZERO, BigDecimal::add));
            case "GetDebitByFirm" -> statement(invoices, arg(p, "RetailerCode"), arg(p, "FirmId"));
            case "GetCreditByFirm" -> statement(credits, arg(p, "RetailerCode"), arg(p, "FirmId"));
            case "GetNewProduct" -> newProducts.stream().filter(x -> x.firmId().equals(firmIdOf(arg(p, "company_name"))))
                    .map(NewProduct::line).toList();
            case "GetShortageData" -> products.stream().filter(ofFirm(firmIdOf(arg(p, "company"))))
                    .filter(x -> shortages.contains(x.id()) && x.stock() > 0).map(Product::name).toList();
            case "SavePO" -> saveOrder(true, p);
            case "SavePOByRetailer" -> saveOrder(false, p);
            case "SaleManPOSummary" -> summary(true, p);
            case "RetailerPOSummary" -> summary(false, p);
            case "AddNewClient" -> addClient(arg(p, "ShopName"));
            default -> throw new IllegalArgumentException("Unknown method " + method);
        };
    }

    private String userData(String type, String username, String password) {
        for (User u : users) {
            if (!u.type().equals(type) || !u.username().equals(username) || !u.password().equals(password)) continue;
            if (!type.equals("3")) return String.join("~", u.id(), u.name(), u.code(), u.grade());
            Retailer r = retailer(u.id(), null);
            return r == null ? "" : String.join("~", r.id(), r.name(), r.code(), r.grade());
        }
        return "";
    }

    private List<String> statement(List<Entry> entries, String retailerCode, String firmId) {
        List<Entry> rows = entries.stream().filter(e -> e.retailerCode().equals(retailerCode) && e.firmId().equals(firmId)).toList();
        List<String> out = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO, received = BigDecimal.ZERO;
        for (Entry e : rows) {
            out.add(String.join("~", e.no(), e.date(), money(e.amount()), money(e.received()), money(e.balance()), e.salesman()));
            amount = amount.add(e.amount());
            received = received.add(e.received());
        }
        out.add(String.join("~", "Total", "", money(amount), money(received), money(amount.subtract(received))));
        return out;
    }

    private String saveOrder(boolean bySalesman, Map<String, String> p) {
        int no = orders.stream().mapToInt(Order::no).max().orElse(1000) + 1;
        orders.add(new Order(bySalesman, no, LocalDate.now(), arg(p, "firm_name"), arg(p, "RetailerId"), arg(p, "SalesManId"),
                arg(p, "SalesManCode"), "Pending", arg(p, "Remarks"), arg(p, "Products")));
        return "" + no;
    }

    private List<String> summary(boolean bySalesman, Map<String, String> p) {
        String by = arg(p, "SearchBy"), term = lower(arg(p, "SearchTerm"));
        Stream<Order> list = orders.stream().filter(o -> o.bySalesman() == bySalesman)
                .sorted(Comparator.comparing(Order::date).thenComparingInt(Order::no).reversed());
        if (by.equals("3")) {
            int limit = arg(p, "Limit").matches("\\d{1,9}") ? Integer.parseInt(arg(p, "Limit")) : Integer.MAX_VALUE;
            list = list.limit(limit);
        } else {
            LocalDate from = day(arg(p, "FromDate")), to = day(arg(p, "ToDate"));
            Predicate<Order> match = switch (by) {
                case "-1" -> o -> true;
                case "1" -> o -> lower(bySalesman ? salesmanName(o) : shop(o).name()).contains(term);
                case "2" -> o -> bySalesman ? lower(shop(o).name()).contains(term) : String.valueOf(o.no()).equals(term);
                default -> throw new IllegalArgumentException("Unknown SearchBy " + by);
            };
            list = list.filter(o -> !o.date().isBefore(from) && !o.date().isAfter(to)).filter(match);
        }
        return list.map(o -> String.join("~", bySalesman ? salesmanName(o) : o.firmName(), bySalesman ? o.firmName() : shop(o).code(),
                shop(o).name(), "" + o.no(), MDY.format(o.date()), o.status(), o.remarks())).toList();
    }

    private String addClient(String shopName) {
        if (shopName.isEmpty()) throw new IllegalArgumentException("ShopName is empty");
        int id = retailers.stream().mapToInt(r -> r.id().matches("\\d{1,9}") ? Integer.parseInt(r.id()) : 0).max().orElse(100) + 1;
        retailers.add(new Retailer("" + id, shopName, "C", "R" + id));
        return "true";
    }

    private Retailer retailer(String id, String code) {
        return retailers.stream().filter(r -> r.id().equals(id) || r.code().equals(code)).findFirst().orElse(null);
    }

    private Retailer shop(Order o) {
        Retailer r = retailer(o.retailerId(), null);
        return r != null ? r : new Retailer(o.retailerId(), "", "", "");
    }

    private String salesmanName(Order o) {
        return users.stream().filter(u -> u.type().equals("2") && (u.id().equals(o.salesmanId()) || u.code().equals(o.salesmanCode())))
                .map(User::name).findFirst().orElse(o.salesmanId());
    }

    private String firmIdOf(String firmName) {
        return firms.stream().filter(f -> f.name().equalsIgnoreCase(firmName)).map(Firm::id).findFirst().orElse("-");
    }

    private static Predicate<Product> ofFirm(String firmId) {
        return x -> firmId.isEmpty() || x.firmId().equals(firmId);
    }

    private static Predicate<Product> ofCompany(String company) {
        return x -> company.isEmpty() || company.equals("-1") || x.company().equalsIgnoreCase(company);
    }

    private static String arg(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    static String money(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    // ---- SOAP envelope ----

    private Reply soap(byte[] body) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList bodies = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getElementsByTagNameNS("*", "Body");
            Element call = bodies.getLength() == 0 ? null : firstElement(bodies.item(0).getFirstChild());
            if (call == null) throw new IllegalArgumentException("No call in the SOAP Body");
            // The method comes from the first element in the Body, and the SOAPAction header is
            // never read, whereas ASMX by default routes a call by its SOAPAction header.
            String method = call.getLocalName().strip();
            // Parameter names match regardless of case, and arg reads a missing one as the empty
            // string, whereas ASMX binding matches element names case-sensitively and leaves a
            // missing string parameter null.
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
                p.put(e.getLocalName().strip(), e.getTextContent().strip());
            Object result;
            synchronized (this) {
                result = call(method, p);
            }
            StringBuilder x = new StringBuilder();
            if (result instanceof List<?> list) list.forEach(item -> x.append("<string>").append(esc("" + item)).append("</string>"));
            else x.append(esc("" + result));
            return envelope(200, "<" + method + "Response xmlns=\"" + TEMPURI + "\"><" + method + "Result>" + x
                    + "</" + method + "Result></" + method + "Response>");
        } catch (Exception e) {
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            return envelope(500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(msg)
                    + "</faultstring></soap:Fault>");
        }
    }

    private static Element firstElement(Node n) {
        while (n != null && !(n instanceof Element)) n = n.getNextSibling();
        return (Element) n;
    }

    private static Reply envelope(int code, String content) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + content + "</soap:Body></soap:Envelope>";
        return new Reply(code, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- outstanding PDF ----

    private Reply outstandingPdf(Map<String, String> q) {
        List<String> lines = new ArrayList<>();
        synchronized (this) {
            String code = arg(q, "RetailerCode"), firmId = arg(q, "Firm");
            Retailer r = retailer(null, code);
            String firm = firms.stream().filter(f -> f.id().equals(firmId)).map(Firm::name).findFirst().orElse("firm " + firmId);
            lines.add("Outstanding statement - " + firm);
            lines.add("Retailer: " + (r == null ? "unknown code " + code : r.name() + " (" + r.code() + ")")
                    + "    Date: " + MDY.format(LocalDate.now()));
            lines.add("");
            List<String> rows = statement(invoices, r == null ? "" : r.code(), firmId);
            for (String row : rows.size() == 1 ? List.<String>of() : rows) {
                String[] f = row.split("~", -1);
                lines.add(f[0] + "   " + f[1] + "   Amount " + f[2] + "   Received " + f[3] + "   Balance " + f[4]
                        + (f.length > 5 ? "   " + f[5] : ""));
            }
            if (rows.size() == 1) lines.add("No invoices.");
        }
        return new Reply(200, "application/pdf", pdf(lines));
    }

    /** A one-page PDF 1.4 with the lines in 11pt Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 15 TL 50 800 Td\n");
        for (String l : lines)
            text.append('(').append(l.replaceAll("[^\\x20-\\xff]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length()); // one byte per char: the text is ISO-8859-1
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(ISO_8859_1);
    }

    // ---- HTTP ----

    private Reply handle(String method, String path, String query, byte[] body) {
        if (method.equals("POST") && path.endsWith(".asmx")) return soap(body);
        if (method.equals("GET") && path.endsWith("Outstandings.aspx")) {
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8).strip());
            }
            return outstandingPdf(q);
        }
        return new Reply(404, "text/plain; charset=utf-8", ("Not found: " + method + " " + path + "\n").getBytes(UTF_8));
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                try {
                    pool.execute(() -> serve(client));
                } catch (RejectedExecutionException e) {
                    client.close();
                }
            } catch (IOException e) {
                // closed by stop(), or a failed accept: the loop condition decides
            }
        }
    }

    /** One request per connection, answered with Connection: close. */
    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String[] request = readLine(in).split(" ");
            if (request.length < 2) return;
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in))
                if (h.indexOf(':') > 0) headers.put(h.substring(0, h.indexOf(':')).strip(), h.substring(h.indexOf(':') + 1).strip());
            if ("100-continue".equalsIgnoreCase(headers.get("Expect")))
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
            byte[] body = "chunked".equalsIgnoreCase(headers.get("Transfer-Encoding")) ? readChunked(in)
                    : in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            String target = request[1];
            int q = target.indexOf('?');
            Reply r = handle(request[0], q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1), body);
            String status = r.code() == 200 ? "200 OK" : r.code() == 404 ? "404 Not Found" : r.code() + " Internal Server Error";
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + r.type() + "\r\nContent-Length: " + r.body().length
                    + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            if (!request[0].equals("HEAD")) out.write(r.body());
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken connection or request: nothing more to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) if (b != '\r') line.write(b);
        return line.toString(ISO_8859_1);
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].strip(), 16)) > 0; readLine(in))
            body.write(in.readNBytes(size));
        while (!readLine(in).isEmpty()) {
            // trailer lines
        }
        return body.toByteArray();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
