/*
 * Appends log lines in UTF-8 to one file, with all access under the shared lock. Before each
 * write, RollingPeriod formats the current time. When that text changes, the file is closed,
 * renamed with the previous period as a suffix, and reopened at the same path. Output is flushed
 * on request, or once the message bytes since the last flush pass 512000.
 */
package GalsaVex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

class RollingFileLogger extends FileLogBase
{
	public RollingFileLogger(String tag, String fileName, String period, Vector levels) {
		super(tag, fileName, levels);
		
		bytesWritten = 0;
		
		rotation = new RollingPeriod(period);
	}
	
	@Override
	protected void open() throws Exception {
		synchronized (lock) {
			if (writer == null) {
				// Opened in append mode, so lines already in the file are kept.
				OutputStreamWriter oWriter = new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8");
				writer = new BufferedWriter(oWriter);
				
				bytesWritten = (long) 0;
			}
		}
	}
	
	@Override
	protected void write(int level, String message, boolean flush) throws Exception {
		synchronized (lock) {
			if (writer != null && message != null) {
				rotateIfNeeded();
					
				writer.write(message);
				writer.write(StringUtil.getSystemProperty("line.separator", "\r\n"));
				
				// Only message bytes are counted, not the line separator.
				bytesWritten += StringUtil.toBytes(message).length;
				
				if (flush || (bytesWritten > 512000)) {
					
					writer.flush();
					
					bytesWritten = 0;
				}
			}
		}
	}

	@Override
	protected void close() throws Exception {
		synchronized (lock) {
			if (writer != null) {
				writer.close();
			}
			
			bytesWritten = 0;
			
			writer = null;
		}
	}
	
	private void rotateIfNeeded() throws Exception{
		// This runs while lock is held, and close and open take the lock again; Java monitors are
		// reentrant, so the nesting works.
		if (rotation.advancePeriod()) {
			close();
			
			renameWithPeriodSuffix();
			
			open();
		}
	}

	// Renames the current log file to "<name>-<previous period>.<ext>".
	private void renameWithPeriodSuffix()
	{
		File file = new File(filePath);
				
		File destFile;
		
		int attempt = 0;
		
		// Adds a counter to the name on each further pass, so the loop ends once a name does not exist.
		do {
			String period = rotation.getPreviousPeriod();
			String name = file.getName();
			
			String ext = "";
			
			// The first dot splits the name from the extension. With previous period P, app.log
			// becomes app-P.log and app.2.log becomes app-P.2.log; if that name exists, the next
			// try is app-P_1.log.
			int dotIndex = name.indexOf(".");
			
			if (dotIndex > -1) {
				
				ext = name.substring(dotIndex + 1);
				
				name = name.substring(0, dotIndex);
			}
			
			String baseFileName = name + "-" + period;
			
			if (attempt > 0) {
				
				baseFileName += "_" + attempt;
			}
			
			attempt++;
			
			if (ext.length() > 0) {
				
				baseFileName += "." + ext;
			}
			
			destFile = new File(file.getParent(), baseFileName);
			
		}while (StringUtil.exists(destFile));
		
		file.renameTo(destFile);
	}
	
	private RollingPeriod rotation = null;
	
	private long bytesWritten;
	
	BufferedWriter writer = null;
	
	class RollingPeriod
	{
		RollingPeriod(String period) {
			// An empty period means daily. Any other unknown text leaves formatter null, so
			// rotation never happens.
			if (StringUtil.isEmpty(period) || StringUtil.equalsIgnoreCase("DAILY", period)) {
				
				formatter = new SimpleDateFormat("yyyy_MM_dd");
			}
			else if (StringUtil.equalsIgnoreCase("WEEKLY", period)) {
				
				// YYYY is the week year, so a week that spans the new year keeps one label.
				formatter = new SimpleDateFormat("YYYY_ww");
			}
			else if (StringUtil.equalsIgnoreCase("MONTHLY", period)) {
				
				formatter = new SimpleDateFormat("yyyy_MM");
			}
		}
		
		public String getPreviousPeriod() {
			return previousPeriod;
		}
		
		public boolean advancePeriod() {
			String now = formatNow();
			
			if (now == null) {
				
				return false;
			}
			
			// The first call only records the period, so a file present at startup is renamed only
			// after the period changes while running.
			if (currentPeriod == null) {
				
				currentPeriod = now;
			}
			else if (!StringUtil.equalsIgnoreCase(currentPeriod, now)) {
				
				previousPeriod = currentPeriod;
					
				currentPeriod = now;
				
				return true;
			}
			
			return false;
		}
		
		private String formatNow() {
			if (formatter == null) {
				
				return null;
			}
			
			return formatter.format(new Date());
		}

		private String previousPeriod = null;
		
		private String currentPeriod = null;

		private SimpleDateFormat formatter = null;
	}
}
