package ad.reward.net;

public class ApiUrls {
    // the ad server, from the system property novel.api.base
    public static final String BASE = System.getProperty("novel.api.base", "https://novel.example.com");
    public static final String REWARD_VIDEO = BASE + "/reward/video";
    public static final String NOVEL_PAGE = BASE + "/novel/index.html";
}
