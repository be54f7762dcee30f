package IxriMex.BoardData;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

// Series of methods in charge of exporting data
public class Export
{
	// Sets cell value in the given sheet
	// If '@param isNumber' is true, given value is recognized as a doulbe
	// Otherwise, it is just a string
	private static void setCellValue(WritableSheet sheet, int rowIndex, int colIndex, Object value, boolean isNumber) throws RowsExceededException, WriteException
	{
		if (isNumber)
		{
			// The value is rendered with toString() and parsed, so it must read as a double, such
			// as "12" or "3.5"; anything else throws NumberFormatException and ends the export.
			jxl.write.Number number = new jxl.write.Number(colIndex, rowIndex, Double.parseDouble(value.toString()));
			sheet.addCell(number);
		}
		else
		{
			Label label = new Label(colIndex, rowIndex, value.toString());
			sheet.addCell(label);
		}
	}

	// Headers for each data group
	private static String[] TABLE_HEADER = {"FREQ","INDEX","MCS0","MCS1","MCS2","MCS3","MCS4","MCS5","MCS6","MCS7","MCS8","MCS9","MCS10",};

	// Writes one table header
	// It starts with FREQ and ends with MCS 10
	private static void writeTableHeader(WritableSheet sheet, int rowIndex, int colIndex) throws RowsExceededException, WriteException
	{
		for (String header : TABLE_HEADER)
		{
			// Each header takes the next column, so the 13 headers fill columns 0 to 12, matching
			// FREQ, INDEX and then MCS0 to MCS10 in the data rows.
			setCellValue(sheet, rowIndex, colIndex++, header, false);
		}
	}

	// Function in charge of outputing given data into an excel file
	public static void toExcel(BoardData boardData, File selectedFile) throws IOException, RowsExceededException, WriteException
	{
		// Tries to create selected file
		WritableWorkbook workBook = Workbook.createWorkbook(selectedFile);

		// These widths are used to specain power levels by each bandwidth
		int[] widths = { 1, 2, 4 };

		// MCS indices you want to output
		int[] indices = {0,1,2,3,4,5,6,7,8,9,10};

		// Iterator for each data group in given board data (reverse order)
		// Each sheet is inserted at index 0, so the reverse order keeps the sheets in data group order
		int numberOfCountries = boardData.count();
		// With no data groups, only the "Common" sheet is written.
		for (int i = numberOfCountries - 1; 0 <= i; i--)
		{
			DataGroup dataGroup = boardData.getDataGroup(i);

			// Creates a sheet using the country code
			String countryCode = dataGroup.getCountryCode();
			// A sheet is named after the country code.
			WritableSheet sheet = workBook.createSheet(countryCode, 0);

			// row: cursor
			int row = 0;

			// Write target version
			setCellValue(sheet, row++, 0, "Target Version", false);
			// The target version is written as a number, so it must parse as a double. Layout: row
			// 0 holds the label, row 1 the value, row 2 is blank and row 3 holds the first
			// bandwidth label.
			setCellValue(sheet, row++, 0, dataGroup.getTargetVersion(), true);

			// Next row should be blank
			row++;

			// Writes a table by following widths we define
			for (int w : widths)
			{
				// Bandwidth label, e.g. <1MHz>
				setCellValue(sheet, row++, 0, String.format("<%dMHz>",w), false);

				// Writes a table header in one row
				writeTableHeader(sheet, row++, 0);

				// Writes all data of the current width from dataGroup to the sheet
				for (DataUnit dataUnit : dataGroup)
				{
					// Skips data of other widths
					if (dataUnit.getBandwidth() != w)
					{
						// Every width scans the whole group, so a unit whose bandwidth is not 1, 2
						// or 4 is never exported.
						continue;
					}

					// Column cursor restarts at 0 for each row
					int col = 0;
					setCellValue(sheet, row, col++, dataUnit.getFrequency(), true);
					setCellValue(sheet, row, col++, dataUnit.getChannelIndex(), true);

					// Iterates all MCS indices in the order set inside indices variable
					for (int index : indices)
					{
						// Power levels fill columns 2 to 12. If indices changes, TABLE_HEADER must
						// change with it or the headers will be misaligned.
						setCellValue(sheet, row, col++, dataUnit.getPowerLevel(index), true);
					}

					// Increases row number (equals to row height 1 in excel)
					row++;
				}

				// Empty one row before go onto next width
				row++;
			}
		}

		// Writes set of major, minor version
		{
			// Creates a sheet for common data
			WritableSheet sheet = workBook.createSheet("Common", 0);

			// row and col: cursor
			int col = 0;
			int row = 0;

			// Writes major version
			setCellValue(sheet, row++, col, "Major Version", false);
			// "Common" is created after all country sheets at index 0, so it ends up first in the
			// workbook.
			setCellValue(sheet, row++, col, boardData.getMajorVersion(), true);

			// Writes minor version
			setCellValue(sheet, row++, col, "Minor Version", false);
			setCellValue(sheet, row++, col, boardData.getMinorVersion(), true);
		}

		// Nothing reaches the file until write(); close() must follow it.
		workBook.write();
		workBook.close();
	}
}
