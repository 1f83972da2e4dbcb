/*
 * Defines the prompt sounds as enum constants, each holding one raw resource id or, for some,
 * several ids. The ids are looked up by name through ResourceUtil, using the context from
 * CoreHolder settings, while the enum class initializes. A constant with several ids keeps its
 * current id in resId, which selectResId, pickRandomResId, prepare, reset and setProgress change.
 * Since each constant is a single shared instance, such a change is seen by every caller of
 * getResId.
 */
package com.lannezo.robot.sdk.phone.ui.ring;

import com.lannezo.robot.sdk.app.utils.ResourceUtil;
import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.util.Random;

/**
 * 提示铃声的定义，多个id的，表示随机，用户如果设置了某个的，根据选择的下标设置
 *
 */
public enum RingType{
	/**
	 * Every constant calls CoreHolder.getSettings().getContext() during class initialization, so
	 * those settings must hold a context before RingType is first touched. An exception here
	 * surfaces as ExceptionInInitializerError and leaves the enum unusable.
	 */
	L_READ_START(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_read_start_g1")),
	L_MEMORY_FULL(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_memory_full")),
	L_READ_LOADING(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_read_loading")),
	/**
	 * Four ids with tip3 listed twice, so a random pick chooses tip3 with probability 2 in 4, and
	 * prepare plays it twice in a row per cycle; L_CARD_TIMTOUT below has the same layout.
	 */
	L_READ_TIMTOUT(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_timeout_tip1"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_timeout_tip2"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_timeout_tip3"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_timeout_tip3")),
	L_CARD_TIMTOUT(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_card_timeout_tip1"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_card_timeout_tip2"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_card_timeout_tip3"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_card_timeout_tip3")),
	/**
	 * A single id with true sets playTogether. The same applies to R_PAGECHANGED,
	 * L_READ_CONTENT_LASTPAGE and R_CARDPAGECHANGED.
	 */
	R_READ_PAGE_END(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "r_read_page_end"), true),
	R_PAGECHANGED(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "r_pagechanged"), true),
	/**
	 * Reuses the four ids that the L_READING_FAIL_TIP constants below carry one by one. This
	 * constant can rotate through them while those play a fixed tip.
	 */
	L_READ_SHIBAI(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip1"), ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip2"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip3"),ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip4")),
	/**
	 * A single int argument resolves to RingType(int), since Java prefers a fixed-arity
	 * constructor over the varargs one.
	 */
	L_READING_FAIL_TIP1(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip1")),
	L_READING_FAIL_TIP2(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip2")),
	L_READING_FAIL_TIP3(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip3")),
	L_READING_FAIL_TIP4(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_tip4")),
    L_READING_FAIL_EXIT(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_reading_fail_exit")),
    L_READ_RESOURCE_ERROR(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_read_resource_error")),
    L_READ_CONTENT_LASTPAGE(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_read_content_lastpage"), true),
    L_INIT_WIFI_FAILED(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_init_wifi_failed")),
    L_INIT_CAMERA_FAILED(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_init_camera_failed")),
    L_READ_CONTENT_NONE(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_read_content_none")),
    R_POINT_SUCCESS(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "r_point_success")),
    R_CARDPAGECHANGED(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "r_cardchanged"), true),
	//进度提示，0到100
	L_UPDATE_PROGRESS(ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p0"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p1"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p2"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p3"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p4"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p5"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p6"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p7"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p8"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p9"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p10"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p11"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p12"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p13"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p14"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p15"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p16"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p17"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p18"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p19"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p20"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p21"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p22"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p23"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p24"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p25"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p26"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p27"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p28"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p29"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p30"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p31"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p32"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p33"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p34"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p35"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p36"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p37"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p38"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p39"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p40"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p41"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p42"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p43"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p44"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p45"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p46"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p47"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p48"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p49"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p50"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p51"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p52"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p53"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p54"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p55"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p56"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p57"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p58"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p59"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p60"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p61"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p62"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p63"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p64"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p65"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p66"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p67"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p68"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p69"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p70"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p71"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p72"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p73"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p74"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p75"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p76"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p77"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p78"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p79"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p80"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p81"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p82"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p83"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p84"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p85"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p86"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p87"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p88"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p89"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p90"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p91"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p92"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p93"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p94"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p95"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p96"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p97"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p98"), 
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p99"),
					  ResourceUtil.getRawResourceId(CoreHolder.getSettings().getContext(), "l_p100")),
	/**
	 * L_UPDATE_PROGRESS above holds 101 ids, with l_p0 at index 0 through l_p100 at index 100, so
	 * an index equals a percentage.
	 */
	;
	
	/**
	 * Set only when more than one id is given; it stays null for single-id constants.
	 */
	private int[] resIds;
	/**
	 * The current id returned by getResId. For multi-id constants it starts as the first id and is
	 * replaced by the selection methods.
	 */
	private int resId;
	/**
	 * Field initializers run after the Enum constructor has stored the name, so name() is usable
	 * here. The value is true for constants whose name does not start with "L_", which here are
	 * the four R_ constants.
	 */
	private boolean isLoadingType = !hasLoadingPrefix();
	/**
	 * Initializers run before the constructor body, so the true set by the varargs constructor is
	 * not overwritten.
	 */
	private boolean hasMultipleIds = false;		// 这种的手动随机，用mulIds控制
    /**
     * Position of the next id that prepare will use. selectResId resets it to 0 only for an
     * out-of-range index.
     */
    private int index=0;
	private boolean playTogether;	// 翻页类提示音，阅读播放时也可以播放
  	/**
  	 * Shared by all constants and created on the first pickRandomResId call.
  	 */
  	private static Random random;//随机数对象
	
	RingType(int resId){
		this.resId = resId;
	}
	/**
	 * isPageType is stored as playTogether; constants made with the other constructors keep it
	 * false.
	 */
	RingType(int resId,boolean isPageType){
		this.resId = resId;
		this.playTogether = isPageType;
	}
	/**
	 * Reached with several ids, an explicit array or no arguments. A null or empty array leaves
	 * resId at 0.
	 */
	RingType(int... mulIds){
		if(mulIds != null && mulIds.length > 1){
			this.resId = mulIds[0];
			this.resIds = mulIds;
			hasMultipleIds = true;
		}else if(mulIds != null && mulIds.length == 1){
			this.resId =  mulIds[0];
		}
	}
	
	public int getResId() {
		return resId;
	}
	
	/**
	 * Returns false and changes nothing for a constant with one id.
	 */
	public boolean selectResId(int index) {
		if(!hasMultipleIds || resIds == null || resIds.length <= 1){
			return false;
		}else{
			// An out-of-range index falls back to the first id and rewinds index. For
			// L_UPDATE_PROGRESS, 101 or -1 selects l_p0, while 50 selects l_p50 and leaves index
			// as it was.
			if(index < 0 || index >= resIds.length){
				this.index = 0;
				index = 0;
			}
			resId = resIds[index];
			return true;
		}
	}
	
	/**
	 * 手动随机选取一个资源id，只对构造时传入多个id的类型有效
	 * @return 是否选取成功
	 */
	public boolean pickRandomResId(){
		if(!hasMultipleIds || resIds == null || resIds.length <= 1){
			return false;
		}else{
				if(random == null){
					random = new Random();
				}
	             // nextInt(length) is uniform over 0 to length-1. index is not touched, so prepare
	             // keeps its own order.
	             int num = random.nextInt(resIds.length);
	             resId = resIds[num];
	             return true;
		}
	}
	
	/**
	 * Returns the inverse of hasLoadingPrefix, fixed at construction.
	 */
	public boolean isLoadingKey() {
		return isLoadingType;
	}
	
	public boolean hasLoadingPrefix() {
		return name().startsWith("L_");
	}

	/**
	 * Page-type rings may sound while a book page is playing.
	 */
	public boolean isPlayTogether() {
		return playTogether;
	}

	/**
	 * Spoken "L_" prompts go through the media player; the short "R_" effects are preloaded into
	 * the sound pool.
	 */
	public boolean isRealRing() {
		// As the double negation of hasLoadingPrefix, this is true exactly for constants whose
		// name starts with "L_".
		return !isLoadingKey();
	}

	/**
	 * Moves a multi-id ring to its next resource, in order and wrapping around.
	 */
	public void prepare() {
		// With four ids and index 0, successive calls select ids 0, 1, 2, 3 and then 0 again; the
		// modulo keeps index in range.
		if (hasMultipleIds && resIds != null && resIds.length > 1) {
			resId = resIds[index % resIds.length];
			index = (index + 1) % resIds.length;
		}
	}

	/**
	 * Starts a multi-id ring from its first resource again.
	 */
	public void reset() {
		// selectResId(0) restores the first id for multi-id constants and does nothing for
		// single-id ones.
		index = 0;
		selectResId(0);
	}

	/**
	 * Selects the progress prompt for a percentage (L_UPDATE_PROGRESS holds l_p0 to l_p100).
	 */
	public void setProgress(int progress) {
		// On a single-id constant nothing changes. On the four-id constants, values above 3 fall
		// back to the first id.
		selectResId(progress);
	}
}
