package d.f.b.d.a.g;

import d.f.b.d.a.i.n;

/**
 * Stand-in for Play in-app review's request to its service: the service it is sent to completes
 * the task with the review info.
 */
public final class h_2 {
    public final j service;
    public final n completion;

    public h_2(j service, n completion, n callback) {
        this.service = service;
        this.completion = completion;
    }
}
