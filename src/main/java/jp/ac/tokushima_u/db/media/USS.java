package jp.ac.tokushima_u.db.media;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A sheet's rows of text, as UWorkbook loads them.
 */
public class USS {

  final List<List<String>> rows = new ArrayList<>();

  /**
   * Writes the rows to file in enc, a line a row, separated by commas (csv) or tabs. Format 21,
   * delimited text, is the only one. Opt bit 1 writes each field as it is; without it each is
   * quoted.
   */
  public void saveSpreadSheets(File file, int format, int opt, boolean csv, String enc) throws Exception {
    List<String> lines = new ArrayList<>();
    for (List<String> row : rows) {
      List<String> fields = new ArrayList<>();
      for (String v : row) {
        // Without opt bit 1, each field is quoted and inner quotes are doubled, so a,"b" becomes
        // "a,""b""". With bit 1, commas and tabs inside a field are left unescaped.
        fields.add((opt & 1) != 0 ? v : "\"" + v.replace("\"", "\"\"") + "\"");
      }
      lines.add(String.join(csv ? "," : "\t", fields));
    }
    // Every line gets a trailing line separator, including the last.
    Files.write(file.toPath(), lines, Charset.forName(enc));
  }

}
