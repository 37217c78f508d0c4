package com.iflytek.cache;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Ids of the works the user has praised, cached under "praise_work".
 */
public class PraiseWork implements Serializable {

	private static final long serialVersionUID = 1L;

	public Set<String> mPraiseWorkIds = new HashSet<String>();
}
