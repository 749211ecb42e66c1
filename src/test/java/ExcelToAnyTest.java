/*
 * Builds a small .xlsx once, then each test launches ExcelToAny in a child JVM on the current
 * classpath, pointing it at that workbook with -out plus extra options, and compares the written
 * file's text with expected strings. run returns the child's merged output, and convert wraps run
 * with the input and output paths.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs ExcelToAny as a user does, in its own process, on a small workbook made here. */
public class ExcelToAnyTest {

  static File book;
  static final Charset MS932 = Charset.forName("MS932");

  @BeforeClass
  public static void makeBook() throws Exception {
    // One temp workbook is shared by every test, made once before any of them runs.
    book = File.createTempFile("book", ".xlsx");
    try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(book)) {
      Sheet sheet = wb.createSheet();
      sheet.createRow(0).createCell(0).setCellValue("名前");
      Row row = sheet.createRow(1);
      row.createCell(0).setCellValue("ID");
      row.createCell(1).setCellValue("Name");
      row = sheet.createRow(2);
      row.createCell(0).setCellValue(1);
      row.createCell(1).setCellValue("a,\"b\"");
      // Row 2 holds the number 1, a text with a comma and quotes, and a formula that evaluates to
      // 2 because A3 holds 1.
      row.createCell(2).setCellFormula("A3*2");
      // A second sheet with a single cell, so that -sheet 1 can be told apart from the default
      // sheet.
      wb.createSheet().createRow(0).createCell(0).setCellValue("second");
      wb.write(out);
    }
  }

  static String run(String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "ExcelToAny"));
    cmd.addAll(List.of(args));
    // Merging stderr into stdout lets the usage and error messages be checked; readAllBytes waits
    // until the child closes its output.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    return new String(p.getInputStream().readAllBytes(), UTF_8);
  }

  /** The text of the file written for args, read in cs; null when none is written. */
  static String convert(Charset cs, String... args) throws Exception {
    File out = new File(book + ".out");
    // Deleting first keeps a file left by an earlier call from passing as fresh output.
    out.delete();
    List<String> all = new ArrayList<>(List.of(book.getPath(), "-out", out.getPath()));
    all.addAll(List.of(args));
    run(all.toArray(new String[0]));
    return out.exists() ? Files.readString(out.toPath(), cs) : null;
  }

  @Test
  public void convertsToQuotedCsvInMS932() throws Exception {
    assertEquals("\"名前\"\n\"ID\",\"Name\"\n\"1\",\"a,\"\"b\"\"\",\"2\"\n", convert(MS932));
  }

  @Test
  public void simpleAndTsv() throws Exception {
    // With -simple, fields are written unquoted, so the comma and quotes in a,"b" stay as they
    // are.
    assertEquals("1,a,\"b\",2\n", convert(MS932, "-simple", "-skip-rows", "2"));
    assertEquals("\"ID\"\t\"Name\"\n", convert(MS932, "-tsv", "-skip-rows", "1").split("(?<=\n)")[0]);
  }

  @Test
  public void encodes() throws Exception {
    assertEquals("\"名前\"", convert(UTF_8, "-enc", "UTF-8").split("\n")[0]);
  }

  @Test
  public void picksSheetRowsAndColumns() throws Exception {
    assertEquals("\"second\"\n", convert(MS932, "-sheet", "1"));
    // Column offset 1 drops column A, leaving only B and C of row 2.
    assertEquals("\"a,\"\"b\"\"\",\"2\"\n", convert(MS932, "-skip-rows", "2", "-column-offset", "1"));
    assertEquals("\"ID\",\"Name\"\n", convert(MS932, "-header-value", "ID").split("(?<=\n)")[0]);
    assertNull(convert(MS932, "-header-value", "none"));
  }

  @Test
  public void versionAndUsage() throws Exception {
    assertEquals("1.0\n", run("-version"));
    assertTrue(run("-x").startsWith("Unknown option: -x\nExcelToAny: % ExcelToAny file.xls [options]\n"));
  }

}
