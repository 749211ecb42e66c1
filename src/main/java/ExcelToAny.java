/*
 * Converts one sheet of a spreadsheet file into a delimited text file. main reads the command-line
 * options into the static fields, then passes them to UWorkbook.loadAsUSS to load the chosen
 * sheet. It then writes the result with saveSpreadSheets, using the chosen delimiter and encoding.
 * The fields must be set before the load call, because that call reads them.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import jp.ac.tokushima_u.db.media.USS;
import jp.ac.tokushima_u.db.media.UWorkbook;

public class ExcelToAny {

  static final String ExcelToAny_dist_DIR = "http://cms.db.example/dist/EDB/Java/ExcelToAny";
  static final String ExcelToAny_dist_URL = ExcelToAny_dist_DIR + "/ExcelToAny.jar";
  static final String ExcelToAny_dist_VER = ExcelToAny_dist_DIR + "/ExcelToAny.version";
  static final double ExcelToAny_VERSION = 1.0;
	static final String prg = "ExcelToAny";

  /**
   * Run settings filled in by main's option loop; by default the output is CSV from sheet 0, with
   * no skipped rows and no column offset.
   */
  static boolean b_csv = true;
  static int target_sheet = 0;
  static int skip_rows = 0;
  static int column_offset = 0;
  static String header_value = null;
  static boolean b_simple = false;
	
	/**
	 * Every call ends the program with exit status 0.
	 */
	static void usage() {
		System.err.println(prg+": % "+prg+" file.xls [options]");
		System.err.println("options:");
    System.err.println("\t-tsv: output as tab separated values");
    System.err.println("\t-out: specify output file");
    System.err.println("\t-enc: specify output encode");
    System.err.println("\t-sheet: specify sheet");
    System.err.println("\t-skip-rows: specify skip rows to header");
    System.err.println("\t-header-value: specify the value of first column on header row");
    System.err.println("\t-column-offset: specify number of offset columns");
		System.exit(0);
	}

  public static void main(String[] args) throws Exception {
    // Wraps both streams in auto-flushing UTF-8 printers, so messages are encoded the same way
    // whatever the platform default is.
    System.setOut(new PrintStream(System.out,true,"UTF-8"));
    System.setErr(new PrintStream(System.err,true,"UTF-8"));
    // 起動オプションを確認
    if (args.length == 0) {
      usage();
    }
    String infile = "";
    String outfile = null;
    String enc = "MS932";
    // Options that take a value consume the next argument through ++i; a trailing option with no
    // value is ignored. Each non-option argument overwrites infile, so in "a.xls -out b.csv c.xls"
    // the file c.xls is read.
    for (int i = 0; i < args.length; ++i) {
      // オプション
      if (args[i].startsWith("-")) {
			  String opt = args[i];
			  if ("-tsv".equals(opt)) {
          b_csv = false;
        }
        else if ("-simple".equals(opt)) {
          b_simple = true;
        }
        else if ("-out".equals(opt)) {
          if (i+1 < args.length) {
            outfile = args[++i];
          }
        }
        else if ("-enc".equals(opt)) {
          if (i+1 < args.length) {
          enc = args[++i];
          }
        }
        else if ("-sheet".equals(opt)) {
          if (i+1 < args.length) {
          // Integer.valueOf throws NumberFormatException on non-numeric text, which ends main.
          target_sheet = Integer.valueOf(args[++i]);
          }
        }
        else if ("-skip-rows".equals(opt)) {
          if (i+1 < args.length) {
          skip_rows = Integer.valueOf(args[++i]);
          }
        }
        else if ("-column-offset".equals(opt)) {
          if (i+1 < args.length) {
          column_offset = Integer.valueOf(args[++i]);
          }
        }
        else if ("-header-value".equals(opt)) {
          if (i+1 < args.length) {
          header_value = args[++i];
          }
        }
			  else if ("-version".equals(opt)) {
				  System.out.println(Double.toString(ExcelToAny_VERSION));
          System.exit(0);
			  }
        else {
				  System.err.println("Unknown option: "+opt);
          usage();
        }
      }
      // ファイル名
      else {
        infile = args[i];
      }
    }
    // ファイルが選択されなかった場合
    if (infile.equals("")) {
      usage();
    }
    FileInputStream fin = new FileInputStream(infile);
    USS uss = UWorkbook.loadAsUSS(fin,target_sheet,skip_rows,header_value,column_offset);
    fin.close();
    // Without -out the input is still read, but nothing is written.
    if (uss != null && outfile != null) {
      // save option flags
      int opt = 0;
      if (b_simple) {
        opt |= 1;
      }
      if (target_sheet > 0) {
        opt |= 2;
      }
      // 21: output file format code
      uss.saveSpreadSheets(new File(outfile),21,opt,b_csv,enc);
    }
  }

}
