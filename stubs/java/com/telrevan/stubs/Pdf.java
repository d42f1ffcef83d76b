// Stand-in for the api host's PDF service, datos_convertirpdf/: it turns one of this
// server's own pages (the url the app sends, e.g. detalles_salud/... or detalles_vehiculos/...)
// into a real PDF with Apache PDFBox. texto() also writes the PDFs that other areas answer with.
package com.telrevan.stubs;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

public class Pdf {

    private final ServidorLocal servidor;

    Pdf(ServidorLocal servidor) {
        this.servidor = servidor;
        servidor.ruta("POST", "api/v1/datos_convertirpdf/", this::convertir);
    }

    /** Only pages of this server are converted; a page that isn't there gets 404. */
    private void convertir(ServidorLocal.Peticion p) throws IOException {
        String url = p.campo("url");
        if (!url.startsWith(servidor.urlBase())) {
            p.responder(400, ServidorLocal.json("success", false, "mensaje", "url ajena al servidor"));
            return;
        }
        HttpResponse<String> pagina;
        try {
            pagina = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                    HttpResponse.BodyHandlers.ofString());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (pagina.statusCode() != 200) {
            p.responder(404, ServidorLocal.json("success", false, "mensaje", "pagina no encontrada"));
            return;
        }
        p.responder(200, "application/pdf", texto(pagina.body()));
    }

    /** A PDF of the text of an HTML page (or of plain text): one line per paragraph, br or row. */
    public static byte[] texto(String html) throws IOException {
        String texto = html.replaceAll("(?i)<br\\s*/?>|</(p|h\\d|li|tr|div|title)>", "\n")
                .replaceAll("(?i)</t[dh]>", "  ")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        List<String> lineas = new ArrayList<>();
        for (String linea : texto.split("\n")) {
            if (!linea.isBlank()) lineas.add(linea.trim());
        }
        try (PDDocument documento = new PDDocument(); ByteArrayOutputStream salida = new ByteArrayOutputStream()) {
            PDType1Font fuente = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPageContentStream contenido = null;
            float y = 0;
            for (String linea : lineas) {
                if (contenido == null || y < 50) {
                    if (contenido != null) contenido.close();
                    PDPage pagina = new PDPage();
                    documento.addPage(pagina);
                    contenido = new PDPageContentStream(documento, pagina);
                    y = pagina.getMediaBox().getHeight() - 50;
                }
                contenido.beginText();
                contenido.setFont(fuente, 11);
                contenido.newLineAtOffset(50, y);
                contenido.showText(soloWinAnsi(linea));
                contenido.endText();
                y -= 16;
            }
            if (contenido == null) documento.addPage(new PDPage());
            else contenido.close();
            documento.save(salida);
            return salida.toByteArray();
        }
    }

    /** The standard Helvetica font writes only WinAnsi characters; others become '?'. */
    private static String soloWinAnsi(String linea) {
        StringBuilder limpia = new StringBuilder();
        for (char c : linea.toCharArray()) {
            limpia.append(WinAnsiEncoding.INSTANCE.contains(c) ? c : '?');
        }
        return limpia.toString();
    }
}
