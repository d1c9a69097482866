// The page's own script: folder navigation, file upload and the connection check.

// Loads the listing of the folder at path into #home_table, shows the path in #home_url and points
// the back link at its parent folder. The item count that the folder buttons pass along is unused.
function getPathFunction(path) {
    $.get("/appendHtml", {path_name: path}, function (html) {
        $("#home_table").html(html);
        $("#home_url").text(path);
        var parent = path.substring(0, path.lastIndexOf("/")) || "/";
        $("#home_back_btn").removeAttr("onclick").off("click").on("click", function () {
            getPathFunction(parent);
        });
    });
}

// Posts the chosen file to /uploadFile as the multipart field "file" and records the result as a
// row of #transfer_table.
function uploadFile() {
    var file = $("#file")[0].files[0];
    if (!file) {
        return;
    }
    var form = new FormData();
    form.append("file", file);
    var row = $("<tr>").append($("<td>").text(file.name), $("<td>").text("uploading..."));
    $("#transfer_table").prepend(row);
    $.ajax({
        url: "/uploadFile",
        type: "POST",
        data: form,
        processData: false,
        contentType: false,
        dataType: "json"
    }).done(function (res) {
        row.children().eq(1).text(res.status === "success" ? "sent" : "failed: " + res.message);
    }).fail(function () {
        row.children().eq(1).text("failed");
    });
    $("#file").val("");
}

// Asks the phone every few seconds whether the server is still there and says so in the header.
function checkConnection() {
    $.getJSON("/checkConnection").done(function () {
        $(".heading-text").removeClass("text-danger");
    }).fail(function () {
        $(".heading-text").addClass("text-danger");
    });
}

$(function () {
    $("#upload_file").on("click", uploadFile);
    setInterval(checkConnection, 5000);
});
