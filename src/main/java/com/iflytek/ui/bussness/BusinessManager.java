package com.iflytek.ui.bussness;

/**
 * Holds the one instance of each business helper: colour-ring opening, DIY-ring opening and
 * colour-ring task submission.
 */
public class BusinessManager
{
	private static BusinessManager sInstance;

	private final ColorringOpener mColorringOpener = new ColorringOpener();
	private final DiyRingOpener mDiyRingOpener = new DiyRingOpener();
	private final SubmitColorringHelper mSubmitColorringHelper = new SubmitColorringHelper();

	public static synchronized BusinessManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new BusinessManager();
		}
		return sInstance;
	}

	public ColorringOpener getColorringOpener()
	{
		return mColorringOpener;
	}

	public DiyRingOpener getDiyRingOpener()
	{
		return mDiyRingOpener;
	}

	public SubmitColorringHelper getSubmitColorringHelper()
	{
		return mSubmitColorringHelper;
	}
}
