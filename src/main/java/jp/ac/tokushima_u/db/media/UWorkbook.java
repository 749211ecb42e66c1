package jp.ac.tokushima_u.db.media;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads one sheet of an Excel workbook (.xls or .xlsx) as the text that Excel shows.
 */
public class UWorkbook {

  /**
   * Returns the rows below skip_rows, from the first one whose first value is header_value
   * (when given), without their first column_offset columns; null when no row holds header_value.
   */
  public static USS loadAsUSS(InputStream in, int sheet, int skip_rows, String header_value, int column_offset) throws Exception {
    try (Workbook wb = WorkbookFactory.create(in)) {
      Sheet sh = wb.getSheetAt(sheet);
      DataFormatter fmt = new DataFormatter();
      // With the evaluator, formula cells give their computed text, so =A3*2 with A3 holding 1
      // yields "2".
      FormulaEvaluator eval = wb.getCreationHelper().createFormulaEvaluator();
      USS uss = new USS();
      // Without header_value, every row from skip_rows on is kept.
      boolean found = header_value == null;
      for (int r = skip_rows; r <= sh.getLastRowNum(); ++r) {
        Row row = sh.getRow(r);
        List<String> values = new ArrayList<>();
        // A missing row (null) gives an empty list, which is still kept once found. Columns past
        // the row's last cell are not read.
        for (int c = column_offset; row != null && c < row.getLastCellNum(); ++c) {
          values.add(fmt.formatCellValue(row.getCell(c), eval));
        }
        // Once set, found stays true, so the header row and everything below it are kept.
        found |= !values.isEmpty() && values.get(0).equals(header_value);
        if (found) {
          uss.rows.add(values);
        }
      }
      return found ? uss : null;
    }
  }

}
