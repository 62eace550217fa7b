package config;

/**
 * Where the notice screens pick receivers: the contacts chooser of people, departments and
 * groups, which hands back its choice as JSON under "selected" (groupChoiceDataList,
 * departmentList, userList).
 */
public class RouteConfig {
    private static final RouteConfig INSTANCE = new RouteConfig();

    public static RouteConfig getInstance() {
        return INSTANCE;
    }

    public String getUrl() {
        return "/contacts/choiceWithGroup";
    }
}
