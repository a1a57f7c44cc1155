package stub;

import java.util.Map;

/** Handles one RPC action. */
@FunctionalInterface
public interface Action {

    Reply run(Req req);

    /** One area of the API: registers its handlers by action name. */
    interface Area {
        void register(Map<String, Action> actions);
    }
}
