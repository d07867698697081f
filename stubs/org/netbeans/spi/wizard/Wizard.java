/*
 * Replacement for the wizard library's Wizard (org.netbeans.spi.wizard), which no package registry
 * serves: a sequence of pages, given as pages or as page classes, and for a branching wizard the
 * controller that names the pages that follow the last base page. One run shares one settings map
 * among its pages, the controller and the result producer. WizardDisplayer shows a run in a dialog;
 * start, next, back, finish and cancel drive the same run without one.
 */
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Wizard {

    private final String title;

    private final List<Object> steps;

    private final WizardPage.WizardResultProducer producer;

    private final WizardBranchController brancher;

    private Container host;

    private Map settings;

    private List<WizardPage> pages;

    private int baseCount;

    private int index;

    private Wizard branch;

    private Object result;

    Wizard(String title, List<Object> steps, WizardPage.WizardResultProducer producer, WizardBranchController brancher) {
        this.title = title;
        this.steps = steps;
        this.producer = producer;
        this.brancher = brancher;
    }

    /**
     * @param host the container that holds the current page while it is shown
     */
    public void setHost(Container host) {
        this.host = host;
    }

    public String getTitle() {
        return branch != null && branch.title != null ? branch.title : title;
    }

    public WizardPage getCurrentPage() {
        return pages.get(index);
    }

    public Object getResult() {
        return result;
    }

    /**
     * Begins a run with empty settings and shows the first page.
     */
    public WizardPage start() {
        settings = new HashMap();
        pages = new ArrayList<WizardPage>();
        for (Object step : steps) {
            pages.add(page(step));
        }
        baseCount = pages.size();
        branch = null;
        result = null;
        index = 0;
        show();
        return getCurrentPage();
    }

    public boolean canGoBack() {
        return index > 0;
    }

    public boolean canGoNext() {
        return index < pages.size() - 1 || (brancher != null && index == baseCount - 1);
    }

    public boolean canFinish() {
        return !canGoNext();
    }

    /**
     * @return the current page's problem, or null when it has none
     */
    public String getProblem() {
        return getCurrentPage().validateContents(null, null);
    }

    /**
     * Moves to the next page when the current page allows it.
     *
     * @return whether the wizard moved
     */
    public boolean next() {
        WizardPage page = getCurrentPage();
        if (!canGoNext() || getProblem() != null
                || page.allowNext(page.getStepId(), settings, this) != WizardPanelNavResult.PROCEED) {
            return false;
        }
        if (brancher != null && index == baseCount - 1) {
            Wizard rest = brancher.getWizardForStep(page.getStepId(), settings);
            if (rest == null) {
                return false;
            }
            pages.subList(baseCount, pages.size()).clear();
            for (Object step : rest.steps) {
                pages.add(page(step));
            }
            branch = rest;
        }
        index++;
        show();
        return true;
    }

    public void back() {
        if (canGoBack()) {
            index--;
            show();
        }
    }

    /**
     * Finishes the run when the last page allows it, keeping the result producer's result.
     *
     * @return whether the run finished
     */
    public boolean finish() throws WizardException {
        WizardPage page = getCurrentPage();
        if (!canFinish() || getProblem() != null
                || page.allowFinish(page.getStepId(), settings, this) != WizardPanelNavResult.PROCEED) {
            return false;
        }
        WizardPage.WizardResultProducer finisher = branch != null ? branch.producer : producer;
        result = finisher != null ? finisher.finish(settings) : settings;
        return true;
    }

    public void cancel() {
        WizardPage.WizardResultProducer finisher = branch != null ? branch.producer : producer;
        if (finisher != null) {
            finisher.cancel(settings);
        }
    }

    private void show() {
        WizardPage page = getCurrentPage();
        page.setWizardDataMap(settings);
        if (host != null) {
            host.removeAll();
            host.add(page, BorderLayout.CENTER);
        }
        page.renderingPage();
        if (host != null) {
            host.revalidate();
            host.repaint();
        }
    }

    private static WizardPage page(Object step) {
        if (step instanceof WizardPage) {
            return (WizardPage) step;
        }
        try {
            java.lang.reflect.Constructor<?> c = ((Class<?>) step).getDeclaredConstructor();
            c.setAccessible(true);
            return (WizardPage) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the page " + step, e);
        }
    }
}
