/*
 * Builds borderless iText table cells for PDF layouts. The text cell sets a phrase in the given
 * font and horizontal alignment and centres it vertically. The image cell loads a picture from a
 * path and scales it to fit the cell.
 */
package com.cb.check_my_car.utils;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;

import java.io.IOException;

public class Pdf {

    public static PdfPCell createTextCell(String text, Font font, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    public static PdfPCell createImageCell(String path) throws BadElementException, IOException {
        PdfPCell cell = new PdfPCell(Image.getInstance(path), true);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }
}
