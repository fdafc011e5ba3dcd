package unnamed;

import java.util.Timer;
import java.util.TimerTask;

// A page's refresh: once started, it opens its url after time seconds.
public final class Refresher extends Block
{
	private final String url;
	private final int time;
	private Timer timer;

	public Refresher(Browser browser, String url, int time)
	{
		super(browser);
		this.url = url;
		this.time = time;
	}

	public void start()
	{
		// Only one refresh is ever pending.
		stop();
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				browser.follow(url);
			}
		}, time * 1000L);
	}

	public void stop()
	{
		if (timer != null)
			timer.cancel();
		timer = null;
	}
}
