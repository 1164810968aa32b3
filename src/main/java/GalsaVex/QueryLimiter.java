/*
 * Caps queries per id and period using a state file that holds a date line and then a count line.
 * countQuery only bumps an in-memory pending counter. checkLimit, under a lock, reads the file,
 * resets the count when the period has rolled over, and throws once the stored count reaches the
 * limit; otherwise it adds the pending queries to the file. A limit of 0, or an id that yields no
 * state path, leaves stateFilePath null, and both methods then return at once.
 */
package GalsaVex;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

class QueryLimiter implements ApiCallLimiter
{
	QueryLimiter(String id, int limit, LimitPeriod period) throws AttributeException
	{
		this.limit = limit;
		
		this.period = period;
		
		// Returning here skips initStateFile, so stateFilePath stays null. A negative limit still
		// records counts but never throws, since checkLimit tests limit > 0.
		if (this.limit == 0) return;
		
		this.stateLock = new StateLock(1, id.hashCode() + "");
		
		this.initStateFile(id);
	}
	
	@Override
	public void countQuery()
	{
		if (stateFilePath == null) return;
		
		// Atomic because callers count without the lock. Pending queries reach the file only at
		// the next checkLimit.
		pendingCount.getAndIncrement();
	}

	@Override
	public void checkLimit() throws AttributeException
	{
		if (stateFilePath == null) return;

		stateLock.lock();
		
		try
		{	
			StoredCount state = readState();

			int count = storedCount(state);
			
			// Only the stored count is compared, not the pending one. With limit 10, stored 9 and
			// 3 pending, this check passes and writes 12, and the next check throws.
			if (this.limit > 0 && count >= this.limit)
			{
				String name = this.period == LimitPeriod.DAY ? "day" : this.period == LimitPeriod.MONTH ? "month" : "week";
				
				throw DbErrors.create(new DbError(ErrorCategory.DATA_SOURCE, 262148, StringUtil.format("Query limit exceeded. Current: {0}, Limit: {1}/{2}", new String[]{ count + "", this.limit + "", name })), null);	
			}

			// A null date means the file was missing or unreadable, so the file is written even
			// when nothing is pending.
			if (pendingCount.get() > 0 || state.date == null) 
			{
				// Uses the possibly reset count, and the date as stored now, since after a reset
				// storedCount has already written 0 with the current date.
				writeState(count + pendingCount.get(), readState().date);
				
				pendingCount.set(0);
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}

	private void initStateFile(String id)
	{
		if (StringUtil.isEmpty(id)) return;
		
		String path = StringUtil.resolveStatePath(id);
		
		if (!StringUtil.isEmpty(path))
		{
			stateFilePath = path;
		}
		else
		{
			stateFilePath = null;
		}
	}

	private AtomicInteger pendingCount = new AtomicInteger(0);
	
	private int limit = 0;
	
	private LimitPeriod period;

	private StateLock stateLock;

	private String stateFilePath;

	// Returns the stored count, resetting it when the current period has changed.
	private int storedCount(StoredCount state) throws AuthException
	{
		// Without a period or a stored date there is nothing to compare, so the count is kept as
		// read.
		if (period == null || state.date == null) return state.count;
		
		try 
		{
			CalendarDate prevDate = parseDate(state.date);
			
			CalendarDate currDate = CalendarDate.now();
			
			boolean shouldReset = false;
			
			if (prevDate == null)
			{
				shouldReset = true;
			}
			else
			{
				switch (period)
				{	
					case DAY :
						shouldReset = 
								prevDate.year() != currDate.year() ||
								prevDate.month() != currDate.month() ||
								prevDate.day() != currDate.day();
						break;
					// Weeks are compared by their first day. Here a Saturday and the next Sunday
					// fall in different weeks; under WEEK_START_MONDAY, a Sunday and the next
					// Monday do.
					case WEEK_START_SUNDAY: 
					{
						CalendarDate prevWeek = startOfWeekSunday(prevDate);
						CalendarDate currWeek = startOfWeekSunday(currDate);
						shouldReset = 
								prevWeek.year() != currWeek.year() ||
								prevWeek.month() != currWeek.month() ||
								prevWeek.day() != currWeek.day();
						break;
					}
					case WEEK_START_MONDAY:  
					{
						CalendarDate prevWeek = startOfWeekMonday(prevDate);
						CalendarDate currWeek = startOfWeekMonday(currDate);
						shouldReset = 
								prevWeek.year() != currWeek.year() ||
								prevWeek.month() != currWeek.month() ||
								prevWeek.day() != currWeek.day();
						break;
					}
					case MONTH : 
						shouldReset = 
								prevDate.year() != currDate.year() ||
								prevDate.month() != currDate.month();
						break;
				}
			}
			
			if (shouldReset)
			{
				// A reset writes 0 with today's date at once, so the file already shows the new
				// period even when nothing is pending.
				writeState(0, formatDate(currDate));
				
				return 0;
			}
			
			return state.count;
		}	
		catch (AuthException e)
		{
			throw e; 
		}		
	}
	
	private void writeState(int count, String date) throws AuthException
	{
		if (StringUtil.isEmpty(date)) date = formatDate(CalendarDate.now());
		
		try 
		{
			StringUtil.writeFile(date + "\n" + count, stateFilePath, false, "UTF-8");
		} 
		catch (AttributeException e) 
		{
			throw DbErrors.create(new DbError(ErrorCategory.CORE, StringUtil.format("Writing limit file is failed. Message: {0}", StringUtil.describe(e))), null);
		}	
	}
	
	
	private CalendarDate startOfWeekMonday(CalendarDate date) {
        Calendar cal = Calendar.getInstance();
        
        cal.setTime(date.toDate());
        
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        
        int day = cal.get(Calendar.DAY_OF_WEEK);
        
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) whatever the first-day setting, so the
        // diff does the work. Wednesday (4) goes back 2 days, and Sunday goes back 6 to the
        // previous Monday.
        int diff = day == Calendar.SUNDAY ? 6 : day - Calendar.MONDAY;
        
        cal.add(Calendar.DATE, -diff);
        
        return CalendarDate.fromDate(cal.getTime());
    }

	
    public CalendarDate startOfWeekSunday(CalendarDate date) {
        
    	Calendar cal = Calendar.getInstance();
        
        cal.setTime(date.toDate());
        
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        
        int day = cal.get(Calendar.DAY_OF_WEEK);
        
        int diff = day == Calendar.SATURDAY ? 6 : day - Calendar.SUNDAY;
        
        cal.add(Calendar.DATE, -diff);
        
        return CalendarDate.fromDate(cal.getTime());
    }
	
	private StoredCount readState() throws AuthException
	{
		// A missing file, and any read or parse failure below, both yield count 0 with no date.
		if (!StringUtil.fileExists(stateFilePath)) return new StoredCount(0, null);
		
		try
		{
			String dateStr = null;
			
			int count = 0;
			
			String content = StringUtil.readFile(stateFilePath, "UTF-8");
			
			String[] lines = content == null ? new String[0] : content.split("\n");
			
			if (lines != null)
			{
				if (lines.length > 0)
				{
					if (!StringUtil.isEmpty(lines[0].trim())) 
						dateStr = lines[0].trim();
				}

				if (lines.length > 1)
				{
					if (!StringUtil.isEmpty(lines[1].trim())) 
						count = Integer.parseInt(lines[1].trim());
				}
			}
	
			return new StoredCount(count, dateStr);
		}
		catch (Exception e)
		{
			return new StoredCount(0, null);
		}
	}
	
	private String formatDate(CalendarDate date)
	{
		return date.format("yyyy-MM-dd"); 
	}
	
	public CalendarDate parseDate(String date)
	{
		try 
		{
			return CalendarDate.parse(date,  "yyyy-MM-dd");
		} 
		catch (AttributeException e) 
		{
			return null;
		}
	}
}
