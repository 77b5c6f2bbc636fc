// Stand-in for the licence-acceptance library's PageableTextConsole: prints text on the default
// printer, page by page.
package com.ibm.lex.lap.lapimport;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PageableTextConsole implements Printable {
    private final List<String> lines = new ArrayList<>();

    public PageableTextConsole(String[] text, Locale locale) {
        for (String t : text) {
            for (String line : t.split("\n")) {
                lines.add(line);
            }
        }
    }

    public void print() throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        job.print();
    }

    public int print(Graphics g, PageFormat format, int page) {
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
        int height = g.getFontMetrics().getHeight();
        int perPage = Math.max(1, (int) (format.getImageableHeight() / height));
        int first = page * perPage;
        if (first >= lines.size()) {
            return NO_SUCH_PAGE;
        }
        int y = (int) format.getImageableY() + height;
        for (int i = first; i < Math.min(lines.size(), first + perPage); i++, y += height) {
            g.drawString(lines.get(i), (int) format.getImageableX(), y);
        }
        return PAGE_EXISTS;
    }
}
